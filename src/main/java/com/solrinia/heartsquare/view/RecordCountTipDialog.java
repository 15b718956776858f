/*
 * A tip dialog, 80 percent of the screen wide, that shows content and count texts set by the
 * caller, plus an agreement line built from an HTML string. Tapping the confirm view dismisses it.
 * Tapping a link in the agreement dismisses it and asks the navigator to open a WebPageFragment
 * with the link's tag and value.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinia.core.FragmentNavigator;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.fragment.WebPageFragment;
import com.solrinia.heartsquare.util.LinkTextHelper;

public class RecordCountTipDialog extends BaseDialog implements View.OnClickListener, LinkTextHelper.OnUrlClickListener{

	private final FragmentNavigator callback;
	private TextView contentText;
	private TextView countTipText;
	
	public RecordCountTipDialog(Context context ,FragmentNavigator callback) {
		super(context);
		this.callback = callback;
	}
	
	@Override
	protected void onContentViewCreated(View content) {
		super.onContentViewCreated(content);
		contentText = (TextView) content.findViewById(R.id.tv_content);
		countTipText = (TextView) content.findViewById(R.id.tv_count_tip);
		TextView agreenmentTextView =  (TextView)content.findViewById(R.id.tv_agreement);
		content.findViewById(R.id.tv_Iknow).setOnClickListener(this);
		// The agreement string resource is parsed as HTML, and a LinkTextHelper is attached so
		// that link taps reach onUrlClick.
		CharSequence s = Html.fromHtml(context.getString(R.string.hreartsquare_agreement));
		agreenmentTextView.setText(s);
		LinkTextHelper linkTextHelper = new LinkTextHelper(agreenmentTextView,true);
		linkTextHelper.setOnUrlClickListener(this);
	}
	

	/**
	 * This setter and setCountTipText write into views found in onContentViewCreated, so they need
	 * that step to have run.
	 */
	public void setContentText(String str){
		contentText.setText(str);
	}
	
	public void setCountTipText(String str){
		countTipText.setText(str);
	}
	
	@Override
	public int getLayoutResId() {
		return R.layout.view_record_count_tip_dialog;
	}
	@Override
	protected int[] getWindowSize() {
		// The width is truncated to an int: a 1080 px wide screen gives 864 px.
		return new int[] {
				(int) (ContextUtils.getScreenWidth() * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT };
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
		v.getId();
	}

	@Override
	public boolean onUrlClick(String tag, String value) {
		dismiss();
		// The callback must be non-null; it is used without a check.
		callback.startFragment(WebPageFragment.newInstance(tag, value));
		return false;
	}
	
}
