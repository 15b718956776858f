/*
 * Builds a titled input row from XML attributes: the constructor reads the InputPanel attributes,
 * inflates view_select_input into itself and sets the title, content, hint, arrow and bottom line
 * from them. The public setters act on the inflated content text view afterwards, and
 * getContentText reads it back trimmed.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;

/**
 * 输入面板，包含标题和内容
 * 
 */
public class SelectInputView extends FrameLayout {

	private TextView titleText;

	private TextView contentText;

	private ImageView arrowIcon;

	private View bottomLine;

	public SelectInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		try {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.InputPanel);
			CharSequence contentText = typedArray
					.getText(0);
			CharSequence contentHint = typedArray
					.getText(2);
			CharSequence title = typedArray
					.getText(1);
			boolean arrowEnable = typedArray.getBoolean(
					3, true);
			int alignment = typedArray.getInt(
					4, 0);
			int bottomLineVisiblity = typedArray.getInt(
					5, View.VISIBLE);
			int arrowRotation = typedArray.getInt(
					6, 1);
			inflate(context, R.layout.view_select_input, this);

			this.contentText = (TextView) findViewById(R.id.tv_content);
			titleText = (TextView) findViewById(R.id.tv_title);
			this.arrowIcon = (ImageView) findViewById(R.id.iv_arrow);
			bottomLine = findViewById(R.id.bottom_line);
			// Missing or empty texts leave whatever the inflated layout already shows.
			if (!TextUtils.isEmpty(title)) {
				titleText.setText(title);
			}
			if (!TextUtils.isEmpty(contentText)) {
				this.contentText.setText(contentText);
			}
			if (!TextUtils.isEmpty(contentHint)) {
				this.contentText.setHint(contentHint);
			}
			setContentColor(getResources().getColor(R.color.text_black));
			ViewUtils.setVisibility(this.arrowIcon, arrowEnable ? View.VISIBLE : View.GONE);
			// The bottom line shows only when the attribute value is 0, which equals View.VISIBLE,
			// the default; any other value hides it.
			ViewUtils.setVisibility(bottomLine, bottomLineVisiblity == 0 ? View.VISIBLE : View.GONE);
			if (alignment == 1) {
				// Alignment 1 places the content to the left of the arrow and right-aligns its
				// text; the cast needs the content view to sit in a RelativeLayout.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.contentText
						.getLayoutParams();
				params.addRule(RelativeLayout.LEFT_OF, this.arrowIcon.getId());
				this.contentText.setGravity(Gravity.RIGHT);
			}
			// The default rotation value 1 turns the arrow 90 degrees; any other value keeps the
			// drawable's own orientation.
			if (arrowRotation == 1) {
				this.arrowIcon.setRotation(90);
			}
			typedArray.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPanelBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	public void setContentText(CharSequence content) {
		contentText.setText(content);
	}

	public String getContentText() {
		// Leading and trailing whitespace is dropped, so content made only of spaces reads as an
		// empty string.
		return contentText.getText().toString().trim();
	}

	public void setContentColor(int color) {
		this.contentText.setTextColor(color);

	}

	public void setContentHint(CharSequence contentHint) {
		this.contentText.setHint(contentHint);

	}

}
