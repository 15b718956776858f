/*
 * Lets the user pick one local image and returns its path to the calling activity. A background
 * thread lists the folders, and a Handler hands the result to the UI thread. Two adapters read the
 * shared folders list and selectedFolder fields: the grid shows the selected folder's media, and
 * the sliding list shows all folders. Picking a folder changes selectedFolder and refreshes both
 * adapters. Tapping a cell finishes the activity with that cell's path.
 */
package com.solrinia.heartsquare.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Folder;
import com.solrinia.heartsquare.entity.Folder.Media;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.LocalMediaUtils;
import com.solrinia.heartsquare.util.ViewUtil;
import com.solrinia.heartsquare.view.AnimationLayout;
import com.solrinia.heartsquare.view.ImageViewEx;

import java.util.ArrayList;
import java.util.List;

public class MediaFragment extends BaseTitleFragment implements OnClickListener {

	private GridView mediaGridView;
	private ListView folderListView;
	private AnimationLayout animLayout;
	private TextView selectView;
	private ImageView backButton;

	private MediaAdapter mediaAdapter;
	private FolderAdapter folderAdapter;

	private String allPhotoTitle;
	private boolean loading;

	/**
	 * null until the first load result arrives or a folder is tapped. The grid and the folder
	 * checkmark both read this field.
	 */
	private Folder selectedFolder; // 当前选中的Folder
	/**
	 * The same list instance stays in place for the fragment's life. The handler clears and
	 * refills it, so both adapters keep seeing current data.
	 */
	private List<Folder> folders; // 相册列表

	public static MediaFragment newInstance() {
		return new MediaFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allPhotoTitle = getString(R.string.all_photo);
		// The list is created only once, so if this instance is created again it keeps folders it
		// has already loaded.
		if (folders == null) {
			folders = new ArrayList<Folder>();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Folders are loaded only when the list is empty, so a view that is rebuilt reuses earlier
		// results instead of scanning again.
		if (folders.isEmpty()) {
			loadFolders();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().onBackPressed();
			break;
		case R.id.tv_select:
			animLayout.toggle();
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back first closes the open folder panel and consumes the press. Only a closed panel lets
		// the back press reach the default handling.
		if (animLayout.isOpen()) {
			animLayout.close();
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_media;
	}

	@Override
	protected String getPageName() {
		return "MediaFragment";
	}

	@Override
	protected void onInitView(View contentView) {
		super.onInitView(contentView);
		mediaGridView = (GridView) contentView
				.findViewById(R.id.gv_local_image_folder);
		folderListView = (ListView) contentView.findViewById(R.id.lv_folder);
		animLayout = (AnimationLayout) contentView
				.findViewById(R.id.anim_layout);
		selectView = (TextView) contentView.findViewById(R.id.tv_select);
		backButton = (ImageView) contentView.findViewById(R.id.iv_back);
		selectView.setOnClickListener(this);
		backButton.setOnClickListener(this);

		setupAdapters();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 20001) {
				// The dialog is dismissed even when the result is null or empty. In that case the
				// current list and selection stay unchanged.
				LoadingDialogUtils.dismissLoading();
				List<Folder> folders = (List<Folder>) msg.obj;
				if (!CommonUtils.isEmpty(folders)) {
					MediaFragment.this.folders.clear();
					MediaFragment.this.folders.addAll(folders);
					folderAdapter.notifyDataSetChanged();
					if (!CommonUtils.isEmpty(MediaFragment.this.folders)) {
						// After each successful load the first folder becomes the selected one.
						selectedFolder = MediaFragment.this.folders.get(0);
						mediaAdapter.notifyDataSetChanged();
					}
				}
			}
		};
	};

	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	// 加载本地图片
	private void loadFolders() {
		final Context context = getActivity();
		if (context == null || loading)
			return;
		LoadingDialogUtils.showLoading(context, R.string.loading);

		new Thread() {
			public void run() {
				// The loading flag is only set once the thread runs, so a second call made before
				// that can still start another scan.
				loading = true;
				List<Folder> folders = LocalMediaUtils.listFolders(context, allPhotoTitle);
				android.os.Message msg = handler.obtainMessage(
						20001, folders);
				handler.sendMessage(msg);
				loading = false;
			};
		}.start();
	}

	// 选择相册
	private void selectFolder(Folder folder) {
		selectedFolder = folder;
		selectView.setText(folder.getName());
		mediaAdapter.notifyDataSetChanged();
		folderAdapter.notifyDataSetChanged();
		animLayout.close();
	}

	// 返回文件
	private void finishWithPath(String media) {
		Intent intent = new Intent();
		// The chosen file path goes back under the "path" extra with RESULT_OK. The camera cell
		// sends the literal "camera" instead of a file path.
		intent.putExtra("path", media);
		Activity activity = getActivity();
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	private void setupAdapters() {
		Context context = getActivity();
		// Each adapter is created and attached only the first time this runs. Later calls just
		// notify the existing adapter.
		if (mediaAdapter == null) {
			mediaAdapter = new MediaAdapter(context);
			mediaGridView.setAdapter(mediaAdapter);
		} else {
			mediaAdapter.notifyDataSetChanged();
		}
		if (folderAdapter == null) {
			folderAdapter = new FolderAdapter(context);
			folderListView.setAdapter(folderAdapter);
		} else {
			folderAdapter.notifyDataSetChanged();
		}
	}

	class MediaViewHolder {
		ImageViewEx thumbnailView;
	}

	class MediaAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * Used as both the width and the height of each square thumbnail.
		 */
		private int thumbSize = ViewUtil.getColumnSpacing();

		public MediaAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * The camera cell appears at position 0 when there are no folders, or when the selected
		 * folder is the first one in the list. With folders present and nothing selected,
		 * indexOf(null) is -1, so no camera cell is shown.
		 */
		private boolean hasCameraItem() {
			return CommonUtils.isEmpty(folders)
					|| folders.indexOf(selectedFolder) == 0;
		}

		@Override
		public int getCount() {
			// With no folder selected, the grid shows only the camera cell, or nothing at all.
			if (selectedFolder == null) {
				return hasCameraItem() ? 1 : 0;
			}
			// Example: the first folder is selected and holds 12 media, so the count is 13 (one
			// camera cell plus 12 images).
			int count = selectedFolder.getChildCount();
			if (hasCameraItem()) {
				count++;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return getMedia(position);
		}

		public Media getMedia(int position) {
			return selectedFolder.getMedia(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return hasCameraItem() ? 2 : 1;
		}

		@Override
		public int getItemViewType(int position) {
			return (position == 0 && hasCameraItem()) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_image, null);
			}
			MediaViewHolder holder = (MediaViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new MediaViewHolder();
				RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(thumbSize,
						thumbSize);
				holder.thumbnailView = (ImageViewEx) convertView
						.findViewById(R.id.ive_avatar);
				holder.thumbnailView.setLayoutParams(imageLayoutParams);
				convertView.setTag(holder);
			}

			Media media = null;
			// The camera cell occupies position 0, so media indexes shift down by one. For
			// example, position 5 shows media 4. Without a camera cell, positions map to media
			// directly.
			if (getViewTypeCount() == 2) {
				media = position != 0 ? getMedia(position - 1) : null;
			} else {
				media = getMedia(position);
			}

			if (media != null) {
				// The placeholder image is set before the thumbnail load, so a recycled cell never
				// briefly shows the previous image.
				holder.thumbnailView.setScaleType(ScaleType.CENTER_CROP);
				holder.thumbnailView
						.setImageResource(R.drawable.image_default);
				holder.thumbnailView.loadLocalImage(media.getPath(), thumbSize,
						thumbSize);
			} else {
				// A null media item can only mean the camera cell. It is drawn centred, with no
				// background.
				holder.thumbnailView.setScaleType(ScaleType.CENTER);
				holder.thumbnailView.setBackground(null);
				holder.thumbnailView.setImageResource(R.drawable.camera);
			}

			final String path = (media == null) ? "camera" : media.getPath();

			// The listener is set again on every bind, because recycled views would otherwise keep
			// the previous position's path.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finishWithPath(path);
				}
			});

			return convertView;
		}
	}

	class FolderViewHolder {
		ImageViewEx thumbnailView;
		TextView titleView;
		TextView countView;
		ImageView selectIcon;
	}

	class FolderAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int thumbSize = ViewUtil.getColumnSpacing();

		public FolderAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return folders == null ? 0 : folders.size();
		}

		@Override
		public Object getItem(int position) {
			return getFolder(position);
		}

		public Folder getFolder(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_folder, null);
			}
			FolderViewHolder holder = (FolderViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new FolderViewHolder();
				RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(thumbSize,
						thumbSize);
				holder.thumbnailView = (ImageViewEx) convertView
						.findViewById(R.id.ive_avatar);
				holder.thumbnailView.setLayoutParams(imageLayoutParams);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.countView = (TextView) convertView
						.findViewById(R.id.tv_num);
				holder.selectIcon = (ImageView) convertView
						.findViewById(R.id.iv_select);
				convertView.setTag(holder);
			}

			final Folder folder = getFolder(position);

			String title = folder.getName();
			String num = getString(R.string.total_x_photo,
					folder.getChildCount());

			holder.titleView.setText(title);
			holder.countView.setText(num);
			holder.selectIcon
					.setVisibility(selectedFolder == folder ? View.VISIBLE
							: View.GONE);
			holder.thumbnailView.loadLocalImage(folder.getChildPath(),
					thumbSize, thumbSize);

			// A tap selects the folder, relabels the selector, refreshes both lists and closes the
			// panel.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectFolder(folder);
				}
			});

			return convertView;
		}
	}
}
