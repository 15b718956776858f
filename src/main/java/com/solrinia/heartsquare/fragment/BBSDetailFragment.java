/*
 * Shows one forum topic with its replies and lets the user reply to it or report it. The topic
 * comes either parceled in the arguments or from the server by id, and is drawn in a list header
 * above reply rows loaded page by page. When opened with a reply id the first load jumps to that
 * reply's page, and pulling down then loads earlier pages one at a time. Tapping a row or the
 * header buttons sets a shared target (selected reply, target reply id and user id). The popup
 * menu, the reply input and the report requests all read that target, and a sent reply resets it
 * to the topic.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.list.PagingProvider;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.entity.BBSReply;
import com.solrinia.heartsquare.entity.BBSTopic;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.view.BBSMessageView;
import com.solrinia.heartsquare.view.BBSTopicHeaderView;
import com.solrinia.heartsquare.view.SortImagePopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BBSDetailFragment extends PageListFragment<BBSReply> implements View.OnClickListener, AbsListView.OnScrollListener,
        PagingProvider, SortImagePopup.OnOptionSelectedListener {

    private ListView replyList;
    private BBSTopicHeaderView topicHeader;
    private EditText replyInput;
    private TextView sendButton;
    private TextView leftBackButton;
    private TextView rightReplyButton;
    private TextView rightMoreButton;
    private LinearLayout inputLayout;
    /**
     * Set from the arguments or, when a topic was passed in, from the topic's own id, which wins.
     */
    private int postId;
    /**
     * Reply to jump to on the first load; cleared after the first page update, so later page
     * requests go out with 0.
     */
    private int replyId;
    /**
     * Reply row tapped last; null means the reply or report targets the topic.
     */
    private BBSReply selectedReply;
    /**
     * 0 means the topic itself is the target of a reply or report.
     */
    private int targetReplyId;
    private BBSTopic topic;
    private String targetUserId;
    /**
     * Lowest page shown while in jump mode. Integer.MAX_VALUE is a marker that no real page number
     * is known yet; 0 means normal mode starting from page 1.
     */
    private int currentPage;

    private SortImagePopup reportMenu;

    public static BaseFragment newInstanceByIds(int postId, int replyMessageId) {
        BBSDetailFragment fragment = new BBSDetailFragment();

        Bundle args = new Bundle();
        args.putInt("post_id", postId);
        args.putInt("reply_id", replyMessageId);
        fragment.setArguments(args);

        return fragment;
    }

    public static BaseFragment newInstanceByTopic(BBSTopic topic) {
        BBSDetailFragment fragment = new BBSDetailFragment();

        Bundle args = new Bundle();
        args.putParcelable("bbs_topic", topic);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle.containsKey("post_id")) {
            postId = bundle.getInt("post_id");
        }
        if (bundle.containsKey("reply_id")) {
            replyId = bundle.getInt("reply_id");
            // Removed once read, so the jump to this reply is not applied again if the fragment is
            // created again from the same arguments.
            bundle.remove("reply_id");
        }
        if (bundle.containsKey("bbs_topic")) {
            topic = bundle.getParcelable("bbs_topic");
            postId = topic.getId();
        }

        // A reply id switches on jump mode, which is why currentPage gets a value greater than 1
        // here.
        currentPage = replyId > 0 ? Integer.MAX_VALUE : 0;

        // Lets the window shrink when the keyboard opens, so the input bar stays visible above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void onInitView(View v) {
        super.onInitView(v);
        replyList = listView.getRefreshableView();
        replyInput = (EditText) v.findViewById(R.id.et_reply);
        sendButton = (TextView) v.findViewById(R.id.tv_send);
        leftBackButton = (TextView) v.findViewById(R.id.tv_left_back);
        rightReplyButton = (TextView) v.findViewById(R.id.tv_right_reply);
        rightMoreButton = (TextView) v.findViewById(R.id.tv_right_more);
        inputLayout = (LinearLayout) v.findViewById(R.id.input_layout);

        sendButton.setOnClickListener(this);
        leftBackButton.setOnClickListener(this);
        rightReplyButton.setOnClickListener(this);
        rightMoreButton.setOnClickListener(this);
        replyList.setOnScrollListener(this);
        topicHeader = new BBSTopicHeaderView(getActivity());
        // The topic header takes the first list positions, which scrollToReply allows for.
        replyList.addHeaderView(topicHeader);

        // This adapter reports zero rows, so its getView returning null is never called.
        replyList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                return null;
            }
        });

        // Without a parceled topic only postId is known, so the topic is fetched and filled into
        // the header when it arrives.
        if (topic == null) {
            loadTopic();
        } else {
            topicHeader.setTopic(topic);
            postId = topic.getId();
        }
    }

    private void loadTopic() {
        // On status 200 the topic is stored for later use as the default reply target; any other
        // status only shows an error and the header stays empty.
        ApiRequests.getForumPost(postId).execute(BBSTopic.class, null, new ResultCallback<BBSTopic>() {
            @Override
            public void onResult(int statusCode, BBSTopic result, Object error) {
                if (statusCode == 200) {
                    BBSDetailFragment.this.topic = result;
                    topicHeader.setTopic(result);
                } else {
                    ErrorHelper.showError(statusCode, result);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bbs_detail;
    }

    @Override
    protected String getPageName() {
        return "BBSDetailFragment";
    }

    @Override
    public boolean isEmptyViewEnabled() {
        return false;
    }

    @Override
    public void bindViews(TextView textView, TextView textView2) {

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // In jump mode a pull loads the page before the lowest one shown, e.g. currentPage 3 loads
        // page 2. At page 1 or below the pull reloads page 1.
        if (currentPage > 1) {
            loadPage(currentPage - 1);
        } else {
            loadPage(1);
        }
    }

    @Override
    protected void mergePageData(PageData<BBSReply> pageData, PageData<BBSReply> newPageData) {
        // In normal mode the base class merge is used. In jump mode the new page is placed by page
        // number: a later page is appended, an earlier one prepended, and the same page replaces
        // what is there.
        if (currentPage <= 1) {
            super.mergePageData(pageData, newPageData);
        } else {
            if (pageData.getCurPage() < newPageData.getCurPage()) {
                pageData.appendPage(newPageData);
            } else if (pageData.getCurPage() > newPageData.getCurPage()) {
                pageData.prependPage(newPageData);
            } else {
                pageData.replaceWith(newPageData);
            }
        }
    }

    @Override
    protected void onPageDataUpdated(PageData<BBSReply> newPageData) {
        if (currentPage > 1) {
            // The jump happens only once, on the first update; replyId is then zeroed so later
            // pulls neither scroll again nor send it in createPageTask.
            if (replyId > 0) {
                scrollToReply(newPageData, replyId);
            }
            replyId = 0;
            // The first response turns the Integer.MAX_VALUE marker into the real page, e.g. 4.
            // The smaller value is kept after that, so each pull moves it down 4→3→2→1.
            currentPage = Math.min(newPageData.getCurPage(), currentPage);
            ILoadingLayout loadingLayoutProxy = listView.getLoadingLayoutProxy();
            // Once page 1 is reached the standard refresh labels come back; until then the labels
            // say that earlier replies will be loaded.
            if (currentPage <= 1) {
                loadingLayoutProxy.setPullLabel(getString(R.string.pull_to_refresh_pull_label));
                loadingLayoutProxy.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
            } else {
                loadingLayoutProxy.setPullLabel(getString(R.string.pull_down_loading));
                loadingLayoutProxy.setReleaseLabel(getString(R.string.pull_down_release_loading));
            }
        }
    }

    private void scrollToReply(PageData<BBSReply> newPageData, int replyId) {
        for (int i = 0; i < newPageData.getSize(); ++i) {
            BBSReply reply = newPageData.getItem(i);
            if (reply.getId() == replyId) {
                // The list position is offset by the header count, because the header sits in
                // front of the first reply.
                replyList.setSelection(i + replyList.getHeaderViewsCount());
                break;
            }
        }
    }

    private void setReplyHint(String hint) {
        replyInput.setHint(hint);
    }

    private void clearReplyInput() {
        replyInput.setText("");
    }

    @Override
    public IndexedValue<PageData<BBSReply>> createPageTask(int page) {
        // Asks for 20 replies per page of this topic. The reply id goes along only while a jump is
        // pending, and the response is parsed into a PageData of BBSReply through the Gson type
        // token.
        return ApiRequests.getForumReplies(replyId, postId, 20, page)
                .execute(new TypeToken<PageData<BBSReply>>() {
                }.getType());
    }

    /**
     * No further pages are loaded at the list's end; earlier pages come through onRefresh instead.
     */
    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void bindItemView(int position, View convertView, ViewGroup parent, final BBSReply item) {
        // Only rows inflated as BBSMessageView are bound; any other view is left unchanged.
        if (convertView instanceof BBSMessageView) {
            final BBSMessageView bbsMessageView = (BBSMessageView) convertView;
            bbsMessageView.bind(getActivity(), position, item);
            bbsMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Makes the tapped reply the target for both the Reply and Report options of
                    // the menu that opens next.
                    selectedReply = item;
                    targetReplyId = item.getId();
                    targetUserId = item.getUserId();
                    hideKeyboard();
                    showReplyMenu();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                submitReply();
                break;
            case R.id.tv_left_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_right_reply:
                selectedReply = null;
                targetReplyId = 0;
                // A reply from this button is aimed at the topic, so the selected reply and target
                // reply id are cleared.
                targetUserId = topic != null ? topic.getUserId() : null;
                startReply();
                break;
            case R.id.tv_right_more:
                // With targetReplyId 0 a report picked from this menu targets the topic post.
                targetReplyId = 0;
                targetUserId = topic != null ? topic.getUserId() : null;
                hideKeyboard();
                showReplyMenu();
                break;
        }
    }

    private void submitReply() {
        UserInfo user = UserManager.getInstance().getUser();
        // With no user loaded yet, the user is refreshed and the send is tried again only after a
        // 200 response.
        if (user == null) {
            UserManager.getInstance().refreshUser(new ResultCallback<UserInfo>() {
                @Override
                public void onResult(int statusCode, UserInfo result, Object error) {
                    if (statusCode == 200) {
                        submitReply();
                    }
                }
            });
        } else if (TextUtils.isEmpty(user.getFullName())) {
            ToastUtils.show(R.string.please_fill_out_the_nickname);
            MoreSelectActivity.startDetail(getActivity(), EditTextSettingsFragment.NAME_LABEL);
        } else {
            String reply = replyInput.getText().toString();
            if (reply != null) {
                // Whitespace-only input is trimmed to empty and rejected with a toast.
                reply = reply.trim();
            }
            if (TextUtils.isEmpty(reply)) {
                ToastUtils.show(R.string.bbs_reply_content_empty);
            } else {
                hideKeyboard();
                // Any target id that is not positive is sent as 0, i.e. a reply to the topic.
                if (targetReplyId > 0) {
                    sendReply(reply, targetReplyId);
                } else {
                    sendReply(reply, 0);
                }
            }
        }
    }

    private void sendReply(String reply, int target_id) {
        ApiRequests.postForumReply(postId, reply, target_id).execute(ErrorResponse.class, null,
                new ResultCallback<ErrorResponse>() {
                    @Override
                    public void onResult(int statusCode, ErrorResponse result, Object error) {
                        onReplySent(statusCode, result);
                    }
                });
    }

    private void onReplySent(int statusCode, ErrorResponse result) {
        if (statusCode == 200) {
            // After a successful post page 1 is reloaded to show the new reply, and the input, the
            // target and the hint all go back to the topic.
            loadPage(1);
            clearReplyInput();
            targetReplyId = 0;
            targetUserId = topic != null ? topic.getUserId() : null;
            selectedReply = null;
            updateReplyHint(null);
        } else {
            // The error code is read from the status and the response body to pick the message.
            int errorCode = ErrorHelper.getErrorCode(statusCode, result);
            // 50009: the user is not allowed to send messages
            if (errorCode == 50009) {
                ToastUtils.show(R.string.bbs_disablesendmsg_tips);
            } else {
                ErrorHelper.showErrorCode(errorCode);
            }
        }
    }

    private void sendReport(int targetId, String targetType, String comment) {
        ApiRequests.postForumReport(targetId, targetType, comment).execute(ErrorResponse.class,
                null, new ResultCallback<ErrorResponse>() {
                    @Override
                    public void onResult(int statusCode, ErrorResponse result, Object error) {
                        if (statusCode == 200) {
                            ToastUtils.show(R.string.report_success);
                        } else {
                            ErrorHelper.showError(statusCode, result);
                        }
                    }
                });
    }

    @Override
    public void onOptionSelected(int position, int itemId, Object data) {
        // Menu items are identified by their string resource ids, which also serve as their
        // labels.
        switch (itemId) {
            case R.string.reply:
                startReply();
                break;
            case R.string.report:
                showReport();
                break;
            case R.string.report_improper_remarks:
            case R.string.report_content_sensitive:
            case R.string.report_junk_information:
            case R.string.report_others:
                // The chosen reason's localized text is sent as the report comment.
                postComment(getString(itemId));
                break;
        }
    }

    private void showMenu(List<Integer> options) {
        // The popup is created once and reused; if it is already showing, the new options are
        // ignored.
        if (reportMenu == null) {
            reportMenu = new SortImagePopup(getActivity());
        }
        if (!reportMenu.isShowing()) {
            reportMenu.setOptions(options);
            reportMenu.setOnOptionSelectedListener(this);
            reportMenu.setCancelable(true);
            reportMenu.show();
        }
    }

    private void showReplyMenu() {
        List<Integer> options = new ArrayList<>();
        // Reply is offered only when a reply row is the current selection; Report and Cancel
        // always are.
        if (selectedReply != null) {
            options.add(R.string.reply);
        }
        options.add(R.string.report);
        options.add(R.string.cancel);
        showMenu(options);
    }

    private void showReportMenu() {
        List<Integer> options = new ArrayList<>();
        options.add(R.string.report_improper_remarks);
        options.add(R.string.report_content_sensitive);
        options.add(R.string.report_junk_information);
        options.add(R.string.report_others);
        options.add(R.string.cancel);
        showMenu(options);
    }

    private void startReply() {
        clearReplyInput();
        // A tapped reply overrides the target that onClick set.
        if (selectedReply != null) {
            targetReplyId = selectedReply.getId();
            targetUserId = selectedReply.getUserId();
        }
        // Shows the general hint, or a reply hint with an empty name, at once; the user's name is
        // filled in when the cache returns it.
        updateReplyHint(null);
        showInputArea();
        if (targetReplyId != 0) {
            EntityCaches
                    .getUserInfoCache()
                    .loadAsync(targetUserId, new com.solrinia.heartsquare.cache.ResultCallback<UserInfo>() {
                        @Override
                        public void onResult(UserInfo result, Object tag) {
                            // targetUserId is also passed as the tag. A result whose tag no longer
                            // matches the current target is dropped, so a late lookup cannot label
                            // a newer target.
                            if (tag.equals(targetUserId) && result != null) {
                                updateReplyHint(result);
                            }
                        }

                        @Override
                        public void onResults(Map<String, UserInfo> resultMap, Object tag) {
                        }
                    }, targetUserId);
        }
    }

    private void updateReplyHint(UserInfo targetUserInfo) {
        // Guarded because it is called from async callbacks, and getString needs the fragment to
        // be attached.
        if (isAdded()) {
            if (targetReplyId == 0) {
                setReplyHint(getString(R.string.bbs_reply_hint));
            } else {
                if (targetUserInfo != null) {
                    setReplyHint(getString(R.string.reply_hint, targetUserInfo.getFullName()));
                } else {
                    setReplyHint(getString(R.string.reply_hint, ""));
                }
            }
        }
    }

    private void showReport() {
        showReportMenu();
    }

    private void postComment(String comment) {
        // Reports the targeted reply if there is one, otherwise the topic post.
        if (targetReplyId > 0) {
            sendReport(targetReplyId, "reply", comment);
        } else {
            sendReport(postId, "post", comment);
        }
    }

    private void hideKeyboard() {
        CommonUtils.hideKeyboard(getActivity(), replyInput);
    }

    private void showInputArea() {
        ViewUtils.setVisibility(inputLayout, View.VISIBLE);
        replyInput.requestFocus();
        CommonUtils.toggleKeyboard(getActivity());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_bbs_detail;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Any change in scroll state closes the keyboard.
        hideKeyboard();
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onPause() {
        // The keyboard is closed and the window set back to pan mode before pausing, so the next
        // screen in the activity does not keep resize mode; onResume switches it back to resize.
        hideKeyboard();

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onPause();
    }
}
