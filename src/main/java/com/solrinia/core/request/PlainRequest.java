package com.solrinia.core.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.model.Size;

import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * GET of an image file: a successful body is decoded into a Bitmap, which is kept in the memory
 * cache under the cache key (the one given to setCacheDir with its size, else the url) and
 * answered from there next time.
 */
public class PlainRequest extends BaseRequest {

    private String cacheKey;

    public PlainRequest(String url) {
        super(HttpMethod.GET, url);
    }

    public ApiRequest setCacheDir(String cacheDir, Size size) {
        cacheKey = size == null ? cacheDir : cacheDir + "_" + size;
        return this;
    }

    private String getCacheKey() {
        return cacheKey != null ? cacheKey : getRequestUrl();
    }

    protected boolean isCached() {
        return true;
    }

    @Override
    public <T> void execute(int[] statusCodes, Type type, Object tag, ResultCallback<T> callback) {
        Bitmap bitmap = isCached() ? BaseInfoManager.getInstance().getMemoryCache().get(getCacheKey()) : null;
        if (bitmap != null) {
            callback.onResult(200, (T) bitmap, tag);
            return;
        }
        super.execute(statusCodes, type, tag, callback);
    }

    @Override
    protected ResponseHandler createResponseHandler() {
        return new ResponseHandler() {
            @Override
            public Object handle(InputStream in) {
                return null;
            }

            @Override
            public Object handle(InputStream in, long totalLength) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null && isCached()) {
                    BaseInfoManager.getInstance().getMemoryCache().put(getCacheKey(), bitmap);
                }
                return bitmap;
            }
        };
    }
}
