/*
 * Receives cache results with the caller's tag, as one value or as a key-to-value map.
 */
package com.solrinia.heartsquare.cache;

import java.util.Map;

public interface ResultCallback<T> {

    void onResult(T result, Object tag);

    void onResults(Map<String, T> results, Object tag);
}
