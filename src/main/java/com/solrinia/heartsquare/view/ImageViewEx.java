/*
 * Makes a RemoteImageView build its own image requests. Sized loads use fileRequest with
 * primaryUrl and a fallback when primaryUrl is set, and imageRequestWithBase otherwise. Plain
 * loads pass the URL through CommonUtils.ensureHttp to rawFileRequest. setUrls must come before a
 * load for its URLs to be used.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.solrinia.core.model.Size;
import com.solrinia.core.request.ApiRequest;
import com.solrinia.core.view.RemoteImageView;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.util.CommonUtils;

public class ImageViewEx extends RemoteImageView implements RemoteImageView.BitmapRequestGenerator {

	private String primaryUrl;
	private String fallbackUrl;

	public ImageViewEx(Context context) {
		this(context, null);
	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setBitmapRequestGenerator(this);
	}

	public void setUrls(String primaryUrl, String fallbackUrl) {
		this.primaryUrl = primaryUrl;
		this.fallbackUrl = fallbackUrl;
	}

    @Override
    public ApiRequest createSizedRequest(String imageUrl, Size requestSize, boolean persist) {
        if (TextUtils.isEmpty(primaryUrl)) {
            // Both builders receive the inverse of persist as their last argument.
            return ApiRequests.imageRequestWithBase(imageUrl, requestSize, !persist);
        } else {
            // The fallback is fallbackUrl when it is non-empty, otherwise the requested imageUrl.
            return ApiRequests.fileRequest(primaryUrl,
                    !TextUtils.isEmpty(fallbackUrl) ? fallbackUrl : imageUrl,
                    imageUrl, requestSize, !persist);
        }
    }

    @Override
    public ApiRequest createRequest(String url, Size size) {
        return ApiRequests.rawFileRequest(CommonUtils.ensureHttp(url));
    }

}
