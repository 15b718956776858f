/*
 * Shows a URL in a WebView with a title, a close action, and loading and failure overlays.
 * Navigation goes through webClient, which either handles special URLs inside the app or loads
 * them in the same view. It also delays the loading indicator by 500 ms and decides, when a page
 * finishes, whether to show the failure view. Back first walks the web history unless the close
 * action has set forceClose. Downloads are handed to another app through ACTION_VIEW, and one
 * activity result is forwarded to QrBindManager.
 */
package com.solrinia.heartsquare.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.NetworkUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.entity.Share;
import com.solrinia.heartsquare.util.QrBindManager;
import com.solrinia.heartsquare.util.WeChatShareHelper;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPageFragment extends BaseTitleFragment implements
		DownloadListener {

	private String title;

	private String url;

	/**
	 * Optional parcelable from newInstance; it is used only when it is a Share, for the share
	 * link.
	 */
	private Parcelable extraData;

	/**
	 * Set by the close action so that onBackPressed stops walking web history and lets the page
	 * close.
	 */
	private boolean forceClose;

	private WebView webView;

	private View loadingView;
	private View failedView;

	/**
	 * The loading view appears only when message 1 is delivered, which is 500 ms after
	 * onPageStarted; a page that finishes sooner, e.g. at 300 ms, never shows it.
	 */
	private Handler loadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loadingView.setVisibility(View.VISIBLE);
				ViewUtils.setVisibility(failedView, View.GONE);
			}
		}
	};

	private WebViewClient webClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Skips posting when a message is already pending, so repeated page starts do not
			// stack delayed messages.
			if (!loadingHandler.hasMessages(1)) {
				loadingHandler.sendEmptyMessageDelayed(1, 500);
			}
			Logger.d("WebFragment", "onPageStarted url: %s", url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returns true: app URLs are handled here and every other URL is loaded in this
			// same WebView.
			if(!handleAppUrl(url)) {
				view.loadUrl(url);
			}
			return true;
		}
		
		@Override
		public void onReceivedSslError(WebView webView,
				SslErrorHandler sslErrorHandler, SslError sslError) {
			// Any SSL error cancels the load rather than proceeding.
			sslErrorHandler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.d("WebFragment", "onPageFinished url: %s", url);
			super.onPageFinished(view, url);
			if (loadingHandler.hasMessages(1)) {
				loadingHandler.removeMessages(1);
			}

			// isAdded guards the view updates because the callback can arrive after detach.
			// Whether the failure view shows depends only on network availability at the time the
			// page finishes.
			if (isAdded()) {
				loadingView.setVisibility(View.GONE);
				ViewUtils
						.setVisibility(failedView,
								NetworkUtils.isNetworkAvailable(getActivity()) ? View.GONE
										: View.VISIBLE);

				// Two known pages replace the title with their own string resources.
				if (TextUtils.equals(url, "https://www.vendor.example/agree.html")) {
					setTitleResource(R.string.user_agree, -1);
				} else if(TextUtils.equals(url, "https://www.vendor.example/privacy.html")) {
					setTitleResource(R.string.user_privacy, -1);
				}
			}
		}

		private boolean handleAppUrl(final String url) {
			boolean handled = false;
			Pattern pattern = Pattern.compile("objc://(\\w*)/?(.*?)");
			Matcher match = pattern.matcher(url);

			if (match.matches()) {
				String methodName = match.group(1);
				String paramsString = match.group(2);
				String[] params = null;
				Class<?>[] paramTypes = null;
				// With no parameter text, params and paramTypes stay null, so the lookup is for a
				// method with no arguments.
				if (!TextUtils.isEmpty(paramsString)) {
					// 返回的数据以数组形式存储
					params = paramsString.split("#");
					paramTypes = new Class<?>[params.length];
					for (int i = 0; i < params.length; i++) {
						paramTypes[i] = String.class;
					}
				}

				try {
					Method method = WebPageFragment.class.getDeclaredMethod(methodName,
							paramTypes);
					method.setAccessible(true);
					method.invoke(WebPageFragment.this, (Object[]) params);
				} catch (Exception e) {
					e.printStackTrace();
				}

				handled = true;

			} else if(TextUtils.equals(url, "https://manual.vendor.example/appointment/customer-service.html")) {
				CustomChatActivity.start(getActivity());
				handled = true;
			} else if(TextUtils.equals(url, "https://ss.vendor.example/app_share_code/share_my_code")) {
				Logger.d("WebFragment", extraData+"");
				if(extraData instanceof Share){
					Share share = (Share) extraData;
					WeChatShareHelper.getInstance().shareWithThumbnail(getActivity(), share);
				}
				handled = true;
			} else if(TextUtils.equals(url, "https://ss.vendor.example/hs_medicine_skip/")) {
				// Opens the page only when ensureBound returns true; either way the URL is treated
				// as handled.
				if(QrBindManager.getInstance().ensureBound(getActivity())) {
					MoreSelectActivity.startFragmentFourteen(getActivity());					
				}
				handled = true;
			}

			return handled;
		}

	};

	public static WebPageFragment newInstance(String url, String title) {
		return newInstance(url, title, null);
	}

	/**
	 * data is stored only when it is non-null, and onCreate reads it only when the key exists.
	 */
	public static WebPageFragment newInstance(String url, String title, Parcelable data) {
		WebPageFragment fragment = new WebPageFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("title", title);
		if(data != null){
			args.putParcelable("data", data);
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			url = args.getString("url");
			title = args.getString("title");
			if(args.containsKey("data")){
				extraData = args.getParcelable("data");
			}
		}
	}

	@Override
	protected void setupTitleBar() {
		setLeftItem(R.drawable.back, "", -1);
		setActionItem(0, getString(R.string.close), -1);
		setTitleText(title, -1);
	}

	@Override
	public boolean onBackPressed() {
		// While there is history and close has not been requested, back moves one page back inside
		// the WebView and consumes the event.
		if (!forceClose && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	@Override
	public void onActionItemClick() {
		// forceClose is set first so that the activity's back call reaches onBackPressed with
		// history walking turned off.
		forceClose = true;
		getActivity().onBackPressed();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		webView.stopLoading();
		webView.freeMemory();
	}

	@Override
	public void onDownloadStart(final String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Downloads are not handled in the WebView; the URL is opened with ACTION_VIEW, and the
		// other arguments are unused.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onInitView(View rootView) {
		super.onInitView(rootView);
		loadingView = rootView.findViewById(R.id.layout_loading);
		failedView = rootView.findViewById(R.id.layout_load_failed);

		try {
			webView = (WebView) rootView.findViewById(R.id.wv_browser);
			webView.requestFocus();
			webView.setWebViewClient(webClient);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小  
			webView.getSettings().setSupportZoom(true); // 是否可以缩放  
			webView.getSettings().setBuiltInZoomControls(true); // 是否显示缩放按钮  
			webView.getSettings().setDisplayZoomControls(false); // 设置在缩放时，是否出现缩放工具  
			webView.setDownloadListener(this);
			// The load starts only after the client and settings are in place, so the first page
			// gets the same handling as later ones.
			webView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Tapping the failure view reloads the current page.
		failedView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WebPageFragment.this.webView.reload();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.web_layout;
	}

	@Override
	protected String getPageName() {
		return "WebFragment";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10089 is passed on to QrBindManager.
		if(requestCode == 10089) {
			QrBindManager.getInstance().handleScanResult(getActivity(), requestCode, resultCode, data, true);
        }
	}
}
