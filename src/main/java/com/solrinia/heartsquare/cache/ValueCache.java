/*
 * Holds one lazily fetched value with a time-to-live and loads it through the ValueFetcher's
 * request. load() blocks on a miss and keeps only results with code 200. The callback form replies
 * at once from a cached value, or fetches on the short pool. dispatch then delivers the reply
 * directly when on the main thread, or posts it to BaseInfoManager's handler.
 */
package com.solrinia.heartsquare.cache;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.TaskExecutors;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ApiRequest;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.util.CommonUtils;

import java.lang.reflect.Type;

public class ValueCache<T> extends ExpiringCache {

    private Type valueType;
    private T value;
    private ValueFetcher loader;

    public ValueCache(Type valueType, ValueFetcher loader, long ttlMillis) {
        super(ttlMillis);
        this.valueType = valueType;
        this.loader = loader;
    }

    /**
     * When a value is cached and the caller is on the main thread, the callback runs before this
     * method returns.
     */
    public void load(final ResultCallback<T> callback, final Object tag) {
        checkExpiry();
        if (value != null) {
            dispatch(new IndexedValue<T>(200, value), callback, tag);
            return;
        }
        TaskExecutors.getShortPool().execute(new Runnable() {

            @Override
            public void run() {
                IndexedValue<T> result = load();
                dispatch(result, callback, tag);

            }
        });
    }

    public IndexedValue<T> load() {
        checkExpiry();
        IndexedValue<T> result;
        if (value != null) {
            result = new IndexedValue<T>(200, value);
        } else {
            result = loader.fetch().execute(valueType);
            // A 200 result with a null value leaves value null, so the next load fetches again.
            // Non-200 results are returned but never stored.
            if (result.getIndex() == 200) {
                value = result.getValue();
            }
        }
        return result;
    }

    public void set(T value) {
        this.value = value;
    }

    public T get() {
        return this.value;
    }

    /**
     * Drops the value and loads it again; the callback may be null.
     */
    public void refresh(final ResultCallback<T> callback) {
        // Clearing the value first makes the load() below skip the cache and go to the network.
        value = null;
        TaskExecutors.getShortPool().execute(new Runnable() {

            @Override
            public void run() {
                IndexedValue<T> result = load();
                if (callback != null) {
                    // Refresh results always carry a null tag.
                    dispatch(result, callback, null);
                }
            }
        });
    }

    private void dispatch(final IndexedValue<T> result, final ResultCallback<T> callback,
            final Object tag) {
        // On the main thread the callback is called directly, which avoids a post. Pool threads
        // always go through the handler.
        if (CommonUtils.isOnMainThread()) {
            callback.onResult(result.getIndex(), result.getValue(), tag);
        } else {
            BaseInfoManager.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    callback.onResult(result.getIndex(), result.getValue(), tag);
                }
            });
        }
    }

    @Override
    protected void onExpired() {
        value = null;
    }

    interface ValueFetcher {
        ApiRequest fetch();
    }
}
