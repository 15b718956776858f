/*
 * Shows the notification list one page at a time, with a local database as the source of each
 * page. Loading the first page first pulls every notification from the server in batches of 50 and
 * stores them in the database. Pages are then read back from the database in slices of 20. Tapping
 * a row opens the message's link, marks it read in memory, and saves that change to the database
 * on a worker thread. The row is restyled right away.
 */
package com.solrinia.heartsquare.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.interfaces.SwipeControllable;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.dao.AsyncRunner;
import com.solrinia.heartsquare.dao.MessageDao;
import com.solrinia.heartsquare.entity.Message;
import com.solrinia.heartsquare.entity.MessageList;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.DeepLinkHandler;
import com.solrinia.heartsquare.view.ImageViewEx;

import java.util.List;

public class MessageListFragment extends PageListFragment<Message> implements
		SwipeControllable {

	/**
	 * Set from the database row count when page 1 loads. Every later page reports this same total.
	 */
	private int totalCount; // 信息总数
	/**
	 * Each color array holds three entries in this order: title color, time color, background
	 * color. applyStyle reads them by these indexes.
	 */
	private int[] readColors;
	private int[] unreadColors;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources resources = getResources();
		readColors = new int[] { resources.getColor(R.color.text_black),
				resources.getColor(R.color.text_grey),
				resources.getColor(R.color.white) };

		unreadColors = new int[] {
				resources.getColor(R.color.wheel_pressed_grey),
				resources.getColor(R.color.text_disable),
				resources.getColor(R.color.bg) };

		ValueCaches.getText().refresh(null);
	}

	public static MessageListFragment newInstance() {
		Bundle args = new Bundle();
		MessageListFragment fragment = new MessageListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		setTitleText(getString(R.string.message_title), -1);
		setLeftItem(R.drawable.back, null, 0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.messages_layout;
	}

	@Override
	public boolean isSwipeEnabled() {
		return false;
	}

	@Override
	protected void onPageDataUpdated(PageData<Message> pageData) {

	}

	@Override
	public void bindViews(TextView emptyView, TextView errorView) {
		emptyView.setText(R.string.empty_message_desc);
		ViewUtils.setDrawable(emptyView, R.drawable.ic_empty_message,
				Gravity.TOP);
		// INVISIBLE hides the error view but keeps the space it takes up in the layout.
		errorView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected IndexedValue<PageData<Message>> createPageTask(int page) {
		MessageDao messageDao = MessageDao.newInstance();
		List<Message> messages;
		PageData<Message> data;
		int resultCode = 200;

		// Any page number of 1 or lower starts a full server sync and is then treated as page 1.
		if (page <= 1) {
			// The loop keeps requesting batches until a batch comes back null, a batch has fewer
			// than 50 items, or a request fails.
			while (true) {
				// 第一页时,先从服务端获取数据,在存入本地数据库中
				IndexedValue<MessageList> indexedvalue = ApiRequests
						.getNotifications(50).execute(MessageList.class);
				if (indexedvalue != null && indexedvalue.getIndex() == 200) {
					messages = indexedvalue.getValue().getMessageList();
					if (!CommonUtils.isEmpty(messages)) {

						// The stored value is a JSON list of message ids to be marked read. It is
						// applied to the first non-empty batch and then cleared, so later batches
						// do not use it.
						String lastChat = SyncPrefs.lastedHasReadMessage.get();

						if (!TextUtils.isEmpty(lastChat)) {
							List<String> ids = JsonUtils
									.fromJson(
											lastChat,
											new com.google.gson.reflect.TypeToken<List<String>>() {
											}.getType());
							for (Message message : messages) {
								if (ids.contains(message.getId())) {
									message.setHasRead(true);
								}
							}

							SyncPrefs.lastedHasReadMessage.set("");
						}
					}

					messageDao.insertMessages(messages);

					if (messages == null) {
						break;
					} else if (messages.size() < 50) {
						break;
					}
				} else {
					// A failed request stores its code as the result and stops the sync. That code
					// is kept only if the database returns no rows below.
					resultCode = indexedvalue.getIndex();
					break;
				}
			}
			totalCount = (int) messageDao.countMessages();
			page = 1;
		}

		// 从本地数据库获取当前页数据
		messages = messageDao.getMessages((page - 1) * 20,
				20);

		messageDao.release();
		data = new PageData<Message>();
		data.setCurNum(20);
		data.setCurPage(page);
		data.setTotalNum(totalCount);
		data.setData(messages);

		// Any locally stored rows turn the result into 200. For example, a server 500 with 7 rows
		// already stored still returns 200 and shows those 7 messages.
		if (messages != null && !messages.isEmpty()) {
			resultCode = 200;
		}

		return new IndexedValue<PageData<Message>>(resultCode, data);
	}

	@Override
	public void bindItemView(int position, View itemView, ViewGroup parent,
			Message item) {
		MessageViewHolder holder = (MessageViewHolder) itemView.getTag();
		if (holder == null) {
			holder = new MessageViewHolder(itemView);
			itemView.setTag(holder);
		}

		// One listener is shared by every row. It finds the row's message through the view tag, so
		// the holder must be tagged before the row can be clicked.
		if (itemClickListener == null) {
			itemClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageViewHolder holder = (MessageViewHolder) v.getTag();
					markAsRead(holder.message);
					holder.applyStyle();
				}
			};
		}
		itemView.setOnClickListener(itemClickListener);
		holder.bind(item);
	}

	private View.OnClickListener itemClickListener;

	private boolean markAsRead(final Message message) {
		// The link opens on every tap, including taps on messages that are already read.
		DeepLinkHandler.openLink(getActivity(), message.getTitle(),
				message.getLinkUrl(), delegate);

		boolean postEvent = false;
		// Only unread messages are written back, so a repeat tap causes no database update. The
		// return value is true only when the read state changed.
		if (!message.isHasRead()) {
			message.setHasRead(true);
			postEvent = true;
			AsyncRunner.runOnWorker(new Runnable() {

				@Override
				public void run() {
					MessageDao messageDao = MessageDao.newInstance();
					messageDao.updateMessage(message);
					messageDao.release();
				}
			});
		}
		return postEvent;
	}

	private class MessageViewHolder {
		Message message;
		TextView titleView;
		TextView timeView;
		private ImageViewEx iconView;
		private ImageView arrowView;
		LinearLayout contentLayout;

		public MessageViewHolder(View itemView) {
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			timeView = (TextView) itemView.findViewById(R.id.tv_time);
			iconView = (ImageViewEx) itemView.findViewById(R.id.iv_icon);
			arrowView = (ImageView) itemView.findViewById(R.id.iv_go);
			contentLayout = (LinearLayout) itemView
					.findViewById(R.id.layout_content);
		}

		public void bind(Message message) {
			this.message = message;
			titleView.setText(message.getTitle());

			String timeStr = DateUtils2.format2(message.getStartAt() / 1000,
					"MM/dd HH:mm");
			timeView.setText(timeStr);
			applyStyle();
		}

		private void applyStyle() {
			int[] colors = null;
			// A message marked read uses the unreadColors array, the grey arrow, and its
			// hasReadIcon, falling back to ic_msg_unread. An unread message uses readColors, the
			// black arrow, and its unreadIcon, falling back to ic_msg_read.
			if (message.isHasRead()) {
				colors = unreadColors;
				arrowView.setImageResource(R.drawable.ic_arrow_right_grey);
				String hasReadIcon = message.getHasReadIcon();
				if (TextUtils.isEmpty(hasReadIcon)) {
					iconView.setImageResource(R.drawable.ic_msg_unread);
				} else {
					iconView.setImageId(hasReadIcon);
				}
			} else {
				colors = readColors;
				arrowView.setImageResource(R.drawable.ic_arrow_right_black);
				String unreadIcon = message.getUnreadIcon();
				if (TextUtils.isEmpty(unreadIcon)) {
					iconView.setImageResource(R.drawable.ic_msg_read);
				} else {
					iconView.setImageId(unreadIcon);
				}
			}
			titleView.setTextColor(colors[0]);
			timeView.setTextColor(colors[1]);
			contentLayout.setBackgroundColor(colors[2]);
		}
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.message_item;
	}

	@Override
	protected String getPageName() {
		return "MessageListFragment";
	}

}
