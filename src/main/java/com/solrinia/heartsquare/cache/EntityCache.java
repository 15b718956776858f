/*
 * Keyed entity cache with an LRU size limit and one shared time window that empties every entry at
 * once. Each lookup first runs checkExpiry and then reads entries. A miss builds a request through
 * KeyFetcher, and only results with code 200 and a non-null value are written back. get and getAll
 * block while they fetch. loadAsync replies at once on a hit. getAllAsync fetches its misses on
 * the short pool and posts the map to BaseInfoManager's handler. Every read or write of entries
 * holds the lock on entries itself.
 */
package com.solrinia.heartsquare.cache;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.TaskExecutors;
import com.solrinia.core.cache.LruCache;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ApiRequest;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EntityCache<T> extends ExpiringCache {

    private LruCache<String, T> entries;
    private Type valueType;
    private KeyFetcher fetcher;

    EntityCache(int capacity, Type valueType, KeyFetcher fetcher, long ttlMillis) {
        super(ttlMillis);
        this.entries = new LruCache<String, T>(capacity);
        this.valueType = valueType;
        this.fetcher = fetcher;
    }

    /**
     * On a hit the callback runs at once on the caller's thread. On a miss it runs with whatever
     * the request returned, including null data or a non-200 code.
     */
    public void loadAsync(String key, final ResultCallback<T> callback, final Object tag) {
        final T value = getIfFresh(key);
        if (value != null) {
            callback.onResult(value, tag);
            return;
        }
        fetcher.fetch(key).execute(valueType, null, new com.solrinia.core.request.ResultCallback<T>() {

            @Override
            public void onResult(int resultCode, T data, Object extra) {
                callback.onResult(data, tag);

                if (resultCode == 200 && null != data) {
                    putCached(key, data);
                }
            }
        });

    }

    /**
     * On a miss this blocks the calling thread for the network request, and it can return null
     * when the fetch fails.
     */
    public T get(String key) {
        T value = getIfFresh(key);
        if (value == null) {
            IndexedValue<T> indexedValue = fetcher.fetch(key).execute(valueType);
            value = indexedValue.getValue();
            if (indexedValue.getIndex() == 200 && null != value) {
                putCached(key, value);
            }
        }
        return value;
    }

    public void getAllAsync(List<String> keys, final ResultCallback<T> callback, final Object tag) {
        final Map<String, T> result = new HashMap<String, T>();
        final Set<String> missing = collectMissing(keys, result);
        // A null set means every key was already cached, or the list was empty. The callback then
        // runs on this thread with no pool hop.
        if (missing == null) {
            callback.onResults(result, tag);
            return;
        }
        TaskExecutors.getShortPool().execute(new Runnable() {

            @Override
            public void run() {
                // The false flag skips a second cache lookup, because collectMissing already
                // copied the hits into result.
                fetchMissing(missing, result, false);
                BaseInfoManager.getInstance().getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onResults(result, tag);
                    }
                });
            }
        });
    }

    /**
     * A key whose fetch fails is simply absent from the returned map.
     */
    public Map<String, T> getAll(List<String> keys) {
        Map<String, T> result = new HashMap<String, T>();
        fetchMissing(keys, result, true);
        return result;
    }

    public void put(String key, T value) {
        // Expiry is checked before the write. If the window were closing, a check after the write
        // would clear the value just stored.
        checkExpiry();
        putCached(key, value);
    }

    // With lookupCache set, cached values go straight into result and only the rest are fetched.
    private void fetchMissing(Collection<String> keys, Map<String, T> result, boolean lookupCache) {
        if (lookupCache) {
            keys = collectMissing(keys, result);
        }
        if (keys != null) {
            IndexedValue<T> indexedValue;
            for (String key : keys) {
                indexedValue = fetcher.fetch(key).execute(valueType);
                if (indexedValue.getIndex() == 200
                        && null != indexedValue.getValue()) {
                    result.put(key, indexedValue.getValue());
                    putCached(key, indexedValue.getValue());
                }
            }
        }
    }

    /**
     * Hits are copied into result and misses are returned. For example, keys [a, b] with only a
     * cached gives result {a} and returns {b}.
     */
    private Set<String> collectMissing(Collection<String> keys, Map<String, T> result) {
        checkExpiry();
        synchronized (entries) {
            Set<String> missing = null;
            T value;
            for (String id : keys) {
                value = entries.get(id);
                if (value != null) {
                    result.put(id, value);
                } else {
                    if (missing == null)
                        missing = new HashSet<String>();
                    missing.add(id);
                }
            }
            return missing;
        }
    }

    private T getIfFresh(String key) {
        checkExpiry();
        return getCached(key);
    }

    public T getCached(String key) {
        synchronized (entries) {
            return entries.get(key);
        }
    }

    public void putCached(String key, T value) {
        synchronized (entries) {
            entries.put(key, value);
        }
    }

    /**
     * This empties the entries but does not restart the expiry window.
     */
    public void clear() {
        onExpired();
    }

    public void remove(String key) {
        synchronized (entries) {
            entries.remove(key);
        }
    }

    @Override
    protected void onExpired() {
        synchronized (entries) {
            entries.clear();
        }
    }

    interface KeyFetcher {
        ApiRequest fetch(String key);
    }
}
