package com.solrinia.core.request;

/**
 * Image request whose bitmap is handed on once and not kept in the memory cache.
 */
public class MultipartRequest extends PlainRequest {

    public MultipartRequest(String url) {
        super(url);
    }

    @Override
    protected boolean isCached() {
        return false;
    }
}
