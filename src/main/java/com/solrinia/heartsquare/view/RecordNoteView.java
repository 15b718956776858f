/*
 * A note row for a record that shows a Media item's text, a check icon for its selection state and
 * an edit icon. Passing null clears the text and hides the check. Otherwise the check shows the
 * selection state and is visible only when showCheck is true.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Media;

public class RecordNoteView extends FrameLayout {
	private Context context;
	private TextView contentText;
	private ImageView checkIcon,editIcon;

	public RecordNoteView(Context context) {
		this(context, null);
	}

	public RecordNoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.view_header_record_detail_note, this);
		editIcon = (ImageView) findViewById(R.id.iv_edit);
		contentText = (TextView) findViewById(R.id.et_notes);
		checkIcon = (ImageView)findViewById(R.id.iv_check_notes);
	}

	public void bindMedia(Media media, boolean showCheck){
		if(media == null){
			// The icon is also reset to unselected while hidden, so it is in a known state if it
			// is shown again.
			checkIcon.setVisibility(View.GONE);
			checkIcon.setImageResource(R.drawable.ic_unselected);
			setNoteContent("");
		}else {
			checkIcon.setImageResource(media.isSelected() ? R.drawable.ic_selected : R.drawable.ic_unselected);
			checkIcon.setVisibility(showCheck ? View.VISIBLE : View.GONE);
			setNoteContent(media.getContent());
		}
	}

    private void setNoteContent(String note) {
        contentText.setText(note);
    }
	
	@Override
	public void setOnClickListener(View.OnClickListener listener){
		contentText.setOnClickListener(listener);
		checkIcon.setOnClickListener(listener);
		editIcon.setOnClickListener(listener);
	}

	public void setEditImageResource(int resId){
		editIcon.setImageResource(resId);
	}

	/**
	 * Returns the edit icon view itself, so callers can change it directly.
	 */
	public ImageView getEditView(){
		return editIcon;
	}
}
