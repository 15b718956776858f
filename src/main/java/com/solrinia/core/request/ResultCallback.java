/*
 * Receives a finished request's status code, its result and the caller's tag.
 */
package com.solrinia.core.request;

public interface ResultCallback<T> {

    void onResult(int statusCode, T result, Object tag);
}
