/*
 * Image view that loads a picture from a URL or a file path, showing a default drawable and an
 * optional progress bar while it loads. Each load first passes updateUrl, which skips repeats of
 * the current URL unless the last attempt failed. Remote loads build an ApiRequest through the
 * BitmapRequestGenerator; local loads decode the file on a background pool, backed by a shared
 * memory cache. Every result arrives in onResult, which drops any result whose key no longer
 * matches the current URL. A sized request answered with 404 is retried once, with persist set to
 * false.
 */
package com.solrinia.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.R;
import com.solrinia.core.TaskExecutors;
import com.solrinia.core.model.Size;
import com.solrinia.core.request.ApiRequest;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.BitmapUtils;
import com.solrinia.core.util.ViewUtils;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 异步加载图片
 * 
 */
public abstract class RemoteImageView extends ImageView implements
		ResultCallback<Bitmap> {

	/**
	 * Hidden and set to null after the first finished load, so setProgress must be called again
	 * for each load that should show it.
	 */
	protected ProgressBar progressBar;

	private Context context;

	private String imageUrl;

	private Drawable defaultDrawable;

	protected int loadState;

	/**
	 * Set only once: ensureImageSize ignores new sizes after the first. For example, loadImage(a,
	 * 100, 80) followed by loadImage(b, 200, 200) still uses 100x80.
	 */
	private Size imageSize;

	/**
	 * True while the current remote request is a sized one that may still get its single 404
	 * retry.
	 */
	private boolean sizeRequested;

	private ApiRequest imageRequest;

	private BitmapRequestGenerator requestGenerator;

	public interface BitmapRequestGenerator {
		ApiRequest createRequest(String url, Size imageSize);

		ApiRequest createSizedRequest(String url, Size imageSize,
				boolean persist);
	}

	public RemoteImageView(Context context) {
		this(context, null);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.ImageViewEx);
		try {
			// Reads the optional default_src attribute. Errors are printed, and the array is
			// recycled either way.
			if (array.hasValue(R.styleable.ImageViewEx_default_src)) {
				defaultDrawable = array
						.getDrawable(R.styleable.ImageViewEx_default_src);
				if (defaultDrawable != null) {
					setImageDrawable(defaultDrawable);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		array.recycle();
	}

	public void setDefaultDrawable(Drawable defaultDrawable) {
		this.defaultDrawable = defaultDrawable;
		setImageDrawable(defaultDrawable);
	}

	public void setBitmapRequestGenerator(
			BitmapRequestGenerator requestGenerator) {
		this.requestGenerator = requestGenerator;
	}

	public void loadImageWithSize(String url, int width, int height) {
		// setBitmapRequestGenerator must have been called before any remote load.
		if (updateUrl(url)) {
			ensureImageSize(width, height);
			// The request is marked for a retry only if a size is actually known.
			sizeRequested = imageSize != null;
			imageRequest = requestGenerator.createSizedRequest(url, imageSize,
					true);
			imageRequest.execute(null, url, this);
		}
	}

	public void setImageUrl(String url) {
		// Zero sizes leave any stored size unchanged.
		loadImage(url, 0, 0);
	}

	public void loadImage(String url, int width, int height) {
		if (updateUrl(url)) {
			ensureImageSize(width, height);
			sizeRequested = false;
			imageRequest = requestGenerator.createRequest(url, imageSize);
			imageRequest.execute(null, url, this);
		}
	}

	protected void showBitmap(int loadState, Bitmap bitmap) {
		if (bitmap != null) {
			setImageBitmap(bitmap);
		}
	}

	public Size getImageSize() {
		return imageSize;
	}

	public void setImageId(String url) {
		// The view is measured only when no size is stored yet; otherwise zeros are passed and the
		// stored size is kept.
		if (imageSize == null) {
			loadImageWithSize(url, getTargetWidth(), getTargetHeight());
		} else {
			loadImageWithSize(url, 0, 0);
		}
	}

	public void setImagePath(String path) {
		loadLocalImage(path, 0, 0);
	}

	public void loadLocalImage(String url, int width, int height) {
		if (updateUrl(url)) {
			sizeRequested = false;
			ensureImageSize(width, height);
			loadLocalOrRemote();
		}
	}

	public void setImageDrawableDefault(Drawable defaultDrawable) {
		this.defaultDrawable = defaultDrawable;
		setImageDrawable(this.defaultDrawable);
	}

	public void setImageDrawableDefault(int id) {
		this.defaultDrawable = context.getResources().getDrawable(id);
		setImageDrawable(this.defaultDrawable);
	}

	public void setProgress(ProgressBar progress) {
		this.progressBar = progress;
	}

	// loadState: 1 loading, 2 loaded, 3 failed
	protected boolean updateUrl(String url) {
		boolean ret = false;
		// A null or empty URL restores the default drawable and starts no load.
		if (TextUtils.isEmpty(url)) {
			setImageDrawable(defaultDrawable);
			imageUrl = "";
		} else if (!url.equals(imageUrl) || loadState == 3) {
			imageUrl = url;
			loadState = 1;
			showProgress();
			setImageDrawable(defaultDrawable);
			ret = true;
		}

		return ret;
	}

	protected void ensureImageSize(int width, int height) {
		if (imageSize == null && width > 0 && height > 0) {
			imageSize = new Size(width, height);
		}
	}

	public void showProgress() {
		if (progressBar != null) {
			ViewUtils.setVisibility(progressBar, View.VISIBLE);
		}
	}

	protected void loadLocalOrRemote() {
		final String path = imageUrl;
		// The cache key includes the size, for example path_100x80, so decodes at different sizes
		// keep separate entries.
		final String key = getRequestKey();

		File file = new File(path);
		// A missing file, or a directory, is reported as 404; with sizeRequested false this ends
		// as a failure.
		if (file.exists() && file.isFile()) {
			Bitmap bmp = BaseInfoManager.getInstance().getMemoryCache()
					.get(key);
			if (bmp != null) {
				// A cache hit is delivered at once, on the calling thread.
				onResult(200, bmp, path);
			} else {
				TaskExecutors.getShortPool().execute(new Runnable() {

					@Override
					public void run() {
						int width = 0;
						int height = 0;
						if (imageSize != null) {
							width = imageSize.getWidth();
							height = imageSize.getHeight();
						}
						final Bitmap bitmap = BitmapUtils.loadBitmap(path,
								width, height);
						if (bitmap != null) {
							BaseInfoManager.getInstance().getMemoryCache()
									.put(key, bitmap);
						}
						// The result is posted through the shared handler, so onResult and the
						// view updates run on that handler's thread.
						Handler handler = BaseInfoManager.getInstance()
								.getHandler();
						handler.post(new Runnable() {

							@Override
							public void run() {
								// A failed decode reports -1, which onResult records as state 3.
								onResult(bitmap != null ? 200 : -1, bitmap,
										path);
							}
						});
					}
				});
			}
		} else {
			onResult(404, null, path);
		}

	}

	private String getRequestKey() {
		return imageSize == null ? imageUrl : imageUrl + "_"
				+ imageSize.getWidth() + "x" + imageSize.getHeight();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Clearing the URL lets the next load of any URL go ahead, including the one used before.
		imageUrl = null;
	}

	protected void resetUrl() {
		imageUrl = null;
	}

	@Override
	public void onResult(int statusCode, Bitmap result, Object requestKey) {
		// requestKey is the URL given to execute. A mismatch means a newer load has replaced it,
		// so the stale result is ignored.
		if (requestKey.equals(this.imageUrl)) {
			// This is the only retry: sizeRequested is false afterwards, so a second 404 ends as a
			// failure.
			if (statusCode == 404 && sizeRequested) {
				sizeRequested = false;
				imageRequest = requestGenerator.createSizedRequest(imageUrl,
						imageSize, false);
				imageRequest.execute(null, requestKey, this);
			} else {
				// Any status other than 200 counts as failure; for example, a 404 after the retry
				// gives state 3.
				loadState = 200 == statusCode ? 2
						: 3;
				showBitmap(loadState, result);

				if (progressBar != null) {
					ViewUtils.setVisibility(progressBar, View.GONE);
					progressBar = null;
				}
			}
		}
	}

	private int getTargetWidth() {
		int width = 0;
		ViewGroup.LayoutParams lp = getLayoutParams();
		// The laid-out width is used first, unless the width is wrap_content. If that is zero, the
		// layout width is tried next; match_parent is negative, so it falls through. The last
		// fallback is the maximum width.
		if (lp != null && lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
			width = super.getWidth();
		}

		if (width <= 0 && lp != null) {
			width = lp.width;
		}

		if (width <= 0) {
			// Reads a private ImageView field by reflection.
			width = readIntField(this, "mMaxWidth");
		}

		return width;
	}

	private int getTargetHeight() {
		int height = 0;
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
			height = super.getHeight();
		}

		if (height <= 0 && lp != null) {
			height = lp.height;
		}

		if (height <= 0) {
			height = readIntField(this, "mMaxHeight");
		}

		return height;
	}

	private static int readIntField(Object object, String fieldName) {
		int retValue = 0;
		try {
			Field filed = ImageView.class.getDeclaredField(fieldName);
			filed.setAccessible(true);
			int value = (Integer) filed.get(object);
			// Only values strictly between 0 and Integer.MAX_VALUE count. Anything else, or any
			// reflection failure, yields 0.
			if (value > 0 && value < Integer.MAX_VALUE) {
				retValue = value;
			}
		} catch (Exception e) {
		}

		return retValue;
	}
}
