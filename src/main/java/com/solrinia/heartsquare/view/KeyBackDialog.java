/*
 * A dialog in the custom_dialog style that cannot be cancelled by the framework and handles the
 * back key itself: when the key is released it may dismiss, then it notifies an optional listener.
 */
package com.solrinia.heartsquare.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.solrinia.heartsquare.R;

public class KeyBackDialog extends Dialog implements DialogInterface.OnKeyListener {
	
	private OnBackKeyListener backListener;
	private boolean dismissOnBack = false;
	
	public KeyBackDialog(Context context) {
		super(context, R.style.custom_dialog);
		// Without cancelable, back would not close the dialog on its own, so the key listener
		// decides what back does.
		setCancelable(false);
		setOnKeyListener(this);
	}
	
	public void setBackListener(OnBackKeyListener listener) {
		this.backListener = listener;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Reacting only to ACTION_UP makes one back press fire once, not on both key down and key
		// up.
		if (event.getAction() == KeyEvent.ACTION_UP 
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			if (dismissOnBack) {
				dismiss();
			}
			if (backListener != null) {
				backListener.onBackKey(dialog);
			}
		}
		// The event is never consumed, so other handling of the key still runs.
		return false;
	}
	
	public interface OnBackKeyListener {
		public void onBackKey(DialogInterface dialog);
	}
	

}
