/*
 * Shows chat image messages as zoomable pages. newInstance stores a start position and a
 * parcelable list in the arguments, parseItems reads that list back as the page items, and
 * bindPhoto hands each message to its photo view.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ProgressBar;

import com.hyphenate.chat.Message;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.ease.view.ChatPhotoView;
import com.solrinia.heartsquare.view.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ChatImageZoomFragment extends ScaleImageFragment<Message> {

	private static final String TAG = ChatImageZoomFragment.class.getSimpleName();
	
	/**
	 * parseItems reads the list back under "extra_media", so the key here and the key there must
	 * match.
	 */
	public static ChatImageZoomFragment newInstance(int position, ArrayList<? extends Parcelable> photos) {
		ChatImageZoomFragment fragment = new ChatImageZoomFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("extra_position", position);
		bundle.putParcelableArrayList("extra_media", photos);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected String getPageName() {
		return TAG;
	};

	@Override
	public void bindPhoto(Message photo, PhotoView photoView, ProgressBar progressBar) {
		// Only a ChatPhotoView can render a message; any other view is left unbound, and the
		// progress bar is never touched here.
		if (photoView instanceof ChatPhotoView) {
			ChatPhotoView chatPhotoView = (ChatPhotoView) photoView;
			chatPhotoView.bind(photo, screenMetric, screenMetric);
		}
	}

	@Override
	protected int getAvatarLayoutId() {
		return R.layout.view_chat_iamge_zoom;
	}
	
	@Override
	public List<Message> parseItems(Bundle args) {
		return args.getParcelableArrayList("extra_media");
	}
}
