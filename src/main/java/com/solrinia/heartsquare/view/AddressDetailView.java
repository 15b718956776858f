/*
 * Shows one address card. It inflates its own layout as a child. When the address is empty it
 * shows a placeholder text; otherwise it shows the content area and hands the address to an
 * AddressViewHolder built over this view. The views are created by initViews, which runs from the
 * one-argument constructor or, for XML inflation, from onFinishInflate. The setters read those
 * views, so they need initViews to have run first.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Address;

public class AddressDetailView extends FrameLayout {
	private Context context;
	private View rootView;
	private View contentLayout;
	private TextView addText;
	private AddressViewHolder binder;

	public AddressDetailView(Context context) {
		this(context, null);
		// The two-argument constructor builds no views, so instances created in code build them
		// here; onFinishInflate is only called for views inflated from XML.
		initViews();
	}

	public AddressDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	public void setAddressBackgroundDrawable(Drawable drawable) {
		rootView.setBackground(drawable);
	}

	private void initViews() {
		// Inflated with a null parent and then added by hand, so the layout root's own layout
		// attributes are not resolved against this FrameLayout.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.view_address_detail, null);

		addView(rootView);
		contentLayout = findViewById(R.id.content_layout);
		addText = (TextView) findViewById(R.id.tv_add);
		binder = new AddressViewHolder(this);

	}

	public void setEditClickListener(View.OnClickListener listener) {
		binder.editText.setOnClickListener(listener);
	}

	public void setContentPadding(int horizontal, int vertical) {
		contentLayout.setPadding(horizontal, vertical, horizontal, vertical);
	}

	public void bindAddress(Address address) {
		// Exactly one of the two is visible. An empty address shows only addText; a non-empty one
		// shows only contentLayout and has its fields bound by the holder.
		ViewUtils.setVisibility(addText, address.isEmpty() ? View.VISIBLE : View.GONE);
		ViewUtils.setVisibility(contentLayout, !address.isEmpty() ? View.VISIBLE : View.GONE);
		if (!address.isEmpty()) {
			binder.bindAddress(address);
		}
	}
}
