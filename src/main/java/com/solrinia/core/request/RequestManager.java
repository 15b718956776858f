/*
 * Keeps one running instance per group of equal requests and collects the callbacks of duplicates.
 * executingRequests maps each running request to its own callback, and waitingListeners maps it to
 * the callbacks of requests that joined it. A caller registers through joinExisting or
 * markExecuting, or attaches through addToExecuting. notifyListeners then posts the result to the
 * joined callbacks and unregisters the request. Where both maps are locked, executingRequests is
 * always taken first.
 */
package com.solrinia.core.request;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestManager {

    private static final String TAG = RequestManager.class.getSimpleName();

    private static volatile RequestManager instance;

    private Map<ApiRequest, List<WaitingListener>> waitingListeners;

    private Map<ApiRequest, WaitingListener> executingRequests;

    /**
     * Finding and registering happen under one lock, so two equal requests racing here cannot both
     * see nothing running; true tells the caller to wait for the running request, false that it
     * now owns the work.
     */
    public <T> boolean joinExisting(ApiRequest request, ResultCallback<T> callback, Object tag) {
        synchronized (executingRequests) {
            ApiRequest executingRequest = findExecuting(request);
            Logger.d(TAG, "checkSameExecutingRequest executingRequest: " + executingRequest);
            if (executingRequest != null) {
                WaitingListener listener = executingRequests.get(executingRequest);
                // A callback and tag identical to the running request's own pair are not queued,
                // so that pair is not added a second time next to the runner's entry.
                if (listener == null || !listener.isSame(callback, tag)) {
                    addWaitingListener(executingRequest, callback, tag);
                }
                return true;
            } else {
                markExecuting(request, callback, tag);
                return false;
            }
        }
    }

    /**
     * Does nothing and returns false if the request is not registered as executing.
     */
    public <T> boolean addToExecuting(ApiRequest request, ResultCallback<T> callback, Object tag) {
        synchronized (executingRequests) {
            WaitingListener listener = executingRequests.get(request);
            // A null listener means the request has already been unregistered; the false result
            // lets callers run the work themselves.
            if (listener != null && !listener.isSame(callback, tag)) {
                addWaitingListener(request, callback, tag);
            }
            return listener != null;
        }
    }

    public <T> void notifyListeners(ApiRequest request, int statusCode, T data) {
        synchronized (executingRequests) {
            synchronized (waitingListeners) {
                // Only callbacks that joined are notified here; the callback stored with the
                // running request in executingRequests is not called by this method.
                List<WaitingListener> listeners = waitingListeners.get(request);
                Logger.d(TAG, "notifyWaitListener url: %s, wait listener size: %d",
                        request.toString(), listeners == null ? 0 : listeners.size());
                if (listeners != null) {
                    for (WaitingListener listener : listeners) {
                        listener.notifyResult(statusCode, data);
                    }
                    waitingListeners.remove(request);
                }
            }
            // Removal happens after the waiting list is cleared, inside the same lock, so a joiner
            // either lands in the list before notification or finds nothing running and starts its
            // own request.
            removeExecuting(request);
        }
    }

    private void removeExecuting(ApiRequest request) {
        synchronized (executingRequests) {
            executingRequests.remove(request);
        }
    }

    public void markExecuting(ApiRequest request, ResultCallback callback, Object tag) {
        synchronized (executingRequests) {
            executingRequests.put(request, new WaitingListener(callback, tag));
        }
    }

    private <T> void addWaitingListener(ApiRequest request, ResultCallback<T> callback, Object tag) {
        synchronized (waitingListeners) {
            // A list is created on first use; a callback and tag pair already in it is ignored.
            List<WaitingListener> waitingLiseners = waitingListeners.get(request);
            if (waitingLiseners == null) {
                waitingLiseners = new ArrayList<WaitingListener>();
                waitingListeners.put(request, waitingLiseners);
            } else {
                for (WaitingListener waitingListener : waitingLiseners) {
                    if (waitingListener.isSame(callback, tag)) {
                        return;
                    }
                }
            }
            waitingLiseners.add(new WaitingListener(callback, tag));
        }
    }

    public ApiRequest findExecuting(ApiRequest request) {
        synchronized (executingRequests) {
            if (!executingRequests.isEmpty()) {
                Set<ApiRequest> keys = executingRequests.keySet();
                // A linear scan with the stored key's equals, so a different but equal instance
                // matches; the stored instance is returned so callers reach the one actually
                // running.
                for (ApiRequest r : keys) {
                    if (r.equals(request)) {
                        return r;
                    }
                }
            }
        }
        return null;
    }

    public static RequestManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    private RequestManager() {
        this.waitingListeners = new HashMap<ApiRequest, List<WaitingListener>>();
        this.executingRequests = new HashMap<ApiRequest, WaitingListener>();
    }

    /**
     * A callback with its tag, waiting for the result of a running request.
     */
    static class WaitingListener {

        private final ResultCallback callback;
        private final Object tag;

        WaitingListener(ResultCallback callback, Object tag) {
            this.callback = callback;
            this.tag = tag;
        }

        boolean isSame(ResultCallback callback, Object tag) {
            // Callbacks are compared by identity and tags by equals; a null tag matches only a
            // null tag.
            return this.callback == callback && (this.tag == null ? tag == null : this.tag.equals(tag));
        }

        /**
         * Calls the callback on the main thread.
         */
        <T> void notifyResult(final int statusCode, final T data) {
            // A null callback is skipped; otherwise the result is posted through the handler from
            // BaseInfoManager, so the callback runs on that handler's thread, not the caller's.
            if (callback != null) {
                BaseInfoManager.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(statusCode, data, tag);
                    }
                });
            }
        }
    }
}
