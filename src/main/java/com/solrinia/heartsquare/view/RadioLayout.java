/*
 * A checkable row that applies three XML attributes to an inflated layout: its initial text,
 * whether it starts checked, and whether the trailing icon shows. Clicking an unchecked row checks
 * it, and clicking a checked row reports a repeat click, so a click alone never unchecks it. One
 * CheckedChangeListener receives both kinds of event.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;

/**
 * 单选行
 */
public class RadioLayout extends FrameLayout implements View.OnClickListener {

	private CharSequence text;
	private boolean checked;
	private boolean moreVisible;
	
	private CheckedTextView checkedView;
	private TextView contentText;
	private ImageView moreView;
	private Context context;
	private CheckedChangeListener listener;
	
	public RadioLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
		
	public RadioLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioLayout);
		
		try {
			
			// Attribute indices follow R.styleable.RadioLayout. An absent attribute leaves the
			// field at its Java default: null text and false flags.
			if (a.hasValue(0)) {
				text = a.getText(0);
			}
			
			if (a.hasValue(1)) {
				checked = a.getBoolean(1, false);
			}
			
			if (a.hasValue(2)) {
				moreVisible = a.getBoolean(2, false);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		a.recycle();
		
		// This runs after the attributes are read because initViews applies text, checked and
		// moreVisible.
		initViews();
		
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_radio_invoice, this);
		checkedView = (CheckedTextView) findViewById(R.id.ctv_checked);
		contentText = (TextView) findViewById(R.id.tv_content);
		moreView = (ImageView) findViewById(R.id.iv_more);
		
		setOnClickListener(this);
		
		// No listener can be set yet during construction, so the initial state is applied without
		// any callback.
		setChecked(checked);
		
		if (!TextUtils.isEmpty(text)) {
			contentText.setText(text);
		}
		
		ViewUtils.setVisibility(moreView, moreVisible ? VISIBLE : GONE);

	}

	/**
	 * Only a checked result is reported, always with which set to 0. setChecked(false) notifies
	 * nobody, while setChecked(true) on an already checked row notifies again.
	 */
	private void notifyChecked() {
		if (isChecked() && listener != null) {
			listener.onCheckedChanged(0, this);
		}
	}
	
	private void notifyClick() {
		if (listener != null) {
			listener.onCheckClicked(this);
		}
	}
	
	public void setOnCheckedListener(CheckedChangeListener listener) {
		this.listener = listener;
	}
	
	public String getContent() {
		return contentText.getText().toString();
	}
	
	public void toggle() {
		checkedView.toggle();
		notifyChecked();
	}

	public void setChecked(boolean checked) {
		checkedView.setChecked(checked);
		notifyChecked();
	}

	public boolean isChecked() {
		return checkedView.isChecked();
	}
	
	public void setMoreVisibility(int visibility) {
		ViewUtils.setVisibility(moreView, visibility);
	}
	
	public interface CheckedChangeListener {
		
		public void onCheckClicked(RadioLayout radioLayout);
		
		public void onCheckedChanged(int which, RadioLayout radioLayout);
		
	}

	@Override
	public void onClick(View v) {
		// For example, an unchecked row becomes checked and fires onCheckedChanged. Clicking it
		// again fires onCheckClicked, and the row stays checked.
		if (isChecked()) {
			notifyClick();
		} else {
			toggle();
		}
	}

}
