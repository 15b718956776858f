/*
 * Shows one step card. The constructor reads title, content, detail and icon from the StepLayout
 * attributes (indexes 0 to 3), inflates view_step into itself and binds them. setTitle enlarges
 * the part of the title after its last colon. setContent and setDetail replace the other two texts
 * afterwards.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.util.ViewUtil;

public class StepView extends FrameLayout {

	private String title;

	private String content;

	private String detail;

	/**
	 * Stays 0 when the icon attribute is missing.
	 */
	private int iconResId;
	
	private Context context;
	
	private TextView titleView;
	
	private TextView contentView;
	
	private TextView detailView;
	
	private ImageView descIcon;

	public StepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.StepLayout);
		try {
			if (array.hasValue(0)) {
				title = array.getString(0);
			}
			if (array.hasValue(1)) {
				content = array.getString(1);
			}
			if (array.hasValue(2)) {
				detail = array.getString(2);
			}
			if (array.hasValue(3)) {
				iconResId = array
						.getResourceId(3, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Recycled outside the try, so this runs even when reading an attribute fails.
		array.recycle();
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.view_step, this);
		
		titleView = (TextView) findViewById(R.id.tv_title);
		contentView = (TextView) findViewById(R.id.tv_content);
		detailView = (TextView) findViewById(R.id.tv_detail);
		descIcon = (ImageView) findViewById(R.id.iv_des);
		
		bindData();
	}

	public void setTitle(String title) {

		// Null or empty titles are ignored, and the current title text stays.
		if (!TextUtils.isEmpty(title)) {
			SpannableString string = new SpannableString(title);
			int start = 0;
			// An ASCII colon wins over a full-width one even if that one comes later; e.g. "Step
			// 1: Scan" has its colon at 6, so the span covers indexes 7 to 12, " Scan". With no
			// colon, start stays 0 and the span begins at index 1, so the first character keeps
			// the normal size.
			if (title.lastIndexOf(":") == -1) {
				if (title.lastIndexOf("：") == -1) {
					start = 0;
				} else {
					start = title.lastIndexOf("：");
				}
			} else {
				start = title.lastIndexOf(":");
			}
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ViewUtil.getDimensionPixelSize(R.dimen.text_size_major_xx));
			string.setSpan(sizeSpan, start + 1, title.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleView.setText(string);
		}
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setDetail(String detail) {
		detailView.setText(detail);
	}


	private void bindData() {
		setTitle(title);
		contentView.setText(content);
		detailView.setText(detail);
		descIcon.setImageResource(iconResId);
	}
}
