/*
 * Shows at most one message dialog at a time and keeps it in a single static field. Each public
 * show method first rejects contexts that are not a live Activity, then refuses while a dialog is
 * showing. It then calls a build method that inflates the shared layout and fills the text and
 * button. That build method ends in showDialog, which creates and stores the dialog, and the
 * caller then calls show. The button click and the back key both go through dismiss, which closes
 * the stored dialog and clears the field.
 */
package com.solrinia.heartsquare.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.util.LinkTextHelper;

public class InfomationDialogHelper {
	
	/**
	 * The single shared instance; showDialog replaces it, and dismiss clears it only when it is
	 * showing. If the dialog closes another way, the field keeps the closed instance, but
	 * isShowing then reports false, so a new message can still be shown.
	 */
	private static KeyBackDialog dialog;
	
	/**
	 * The back key goes through dismiss rather than a plain cancel, so the static field is cleared
	 * as well.
	 */
	private static KeyBackDialog.OnBackKeyListener dismissListener = new KeyBackDialog.OnBackKeyListener() {

		@Override
		public void onBackKey(DialogInterface dialog) {
			Logger.d("InfomationDialog", "onYBackPressed");
			InfomationDialogHelper.dismiss();
		}
	};

	/**
	 * The click dismisses before calling the listener, so the listener can itself show another
	 * message without being blocked by isShowing. The cancelable flag only controls touch-outside
	 * cancelling, because showDialog is always given true for back-key cancelling.
	 */
	private static void buildView(Context context, String message, String buttonStr,
			final View.OnClickListener listener, boolean cancelable) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_infomation, null);
		TextView infoTv = (TextView) view.findViewById(R.id.tv_content);
		TextView okTv = (TextView) view.findViewById(R.id.tv_btn);
		infoTv.setText(message);
		okTv.setText(buttonStr);
		okTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		
		showDialog(context, view, true, cancelable);
	}
	
	/**
	 * Leaves the button text as the layout defines it and never cancels on a touch outside.
	 */
	private static void buildSingleButtonView(Context context, String message,
			final View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_infomation, null);
		TextView infoTv = (TextView) view.findViewById(R.id.tv_content);
		TextView okTv = (TextView) view.findViewById(R.id.tv_btn);
		infoTv.setText(message);
		okTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		
		showDialog(context, view, true, false);
	}
	
	/**
	 * Renders the string resource as HTML. A lineDelta of zero or less keeps the layout's line
	 * spacing, and a buttonStringId of zero or less keeps the default button label. A null
	 * listener leaves links without click handling, and the button only dismisses.
	 */
	private static void buildHtmlView(Context context, int messageId, int gravity, float lineDelta, int buttonStringId, LinkTextHelper.OnUrlClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_infomation, null);
		TextView infoTv = (TextView) view.findViewById(R.id.tv_content);
		TextView okTv = (TextView) view.findViewById(R.id.tv_btn);
		
		infoTv.setGravity(gravity);
		if (lineDelta > 0) {
			infoTv.setLineSpacing(lineDelta, 1f);
		}
		String html = context.getString(messageId);
		infoTv.setText(Html.fromHtml(html));
		
		if (buttonStringId > 0) {
			okTv.setText(buttonStringId);
		}
		if (listener != null) {
			new LinkTextHelper(infoTv).setOnUrlClickListener(listener);
		}
		okTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		showDialog(context, view, true, true);
	}
	
	/**
	 * Builds and stores the dialog but does not show it; every public caller calls show right
	 * after the build step. The width is 80% of the screen, e.g. 864 px on a 1080 px screen.
	 */
	private static void showDialog(Context context, View dialogView, boolean cancelable, boolean cancelOnTouchOutside) {
		dialog = new KeyBackDialog(context);
		dialog.setBackListener(dismissListener);
		dialog.setContentView(dialogView);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (ContextUtils.getScreenWidth() * 0.8);
		dialog.getWindow().setAttributes(params);
	}
	
	public static boolean isShowing() {
		return dialog == null ? false : dialog.isShowing();
	}
	
	/**
	 * A non-positive id is ignored, and the activity check runs before getString so a finishing
	 * activity is never asked for the string.
	 */
	public static void showMessage(Context context, int messageId) {
		if (messageId <= 0) {
			return;
		}
		if (!isActivityAlive(context)) {
			return;
		}
		
		InfomationDialogHelper.showMessage(context, context.getString(messageId));
	}
	
	public static void showMessage(final Context context, String message) {
		// Passing no listener routes to the single-button variant, which keeps the layout's
		// default button label.
		showMessage(context, message, null);
	}
	
	public static void showMessage(Context context, String message, String buttonStr, View.OnClickListener listener, boolean cancalable) {
		if (!isActivityAlive(context)) {
			return;
		}
		// A second request while one is showing is dropped with a warning, not queued.
		if (isShowing()) {
			Logger.warn("InfomationDialog", "Can't show more than one pop up at one time!");
			return;
		}
		buildView(context, message, buttonStr, listener, cancalable);
		dialog.show();
	}
	
	public static void showMessage(Context context, String message, View.OnClickListener listener) {
		if (!isActivityAlive(context)) {
			return;
		}
		if (isShowing()) {
			Logger.warn("InfomationDialog", "Can't show more than one pop up at one time!");
			return;
		}
		buildSingleButtonView(context, message, listener);
		dialog.show();
	}
	
	public static void showHtmlMessage(Context context, int messageId, int gravity, float lineDelta, int buttonStringId, LinkTextHelper.OnUrlClickListener listener) {
		if (!isActivityAlive(context)) {
			return;
		}
		if (isShowing()) {
			Logger.warn("InfomationDialog", "Can't show more than one pop up at one time!");
			return;
		}
		buildHtmlView(context, messageId, gravity, lineDelta, buttonStringId, listener);
		dialog.show();
	}
	
	public static void dismiss() {
		if (isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * Any non-Activity context, such as an application context, is always rejected, because a
	 * dialog needs an activity window.
	 */
	private static final boolean isActivityAlive(Context context) {
		return context instanceof Activity && !((Activity)context).isFinishing();
	}
}
