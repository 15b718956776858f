package com.solrinia.core.request;

public interface ProgressListener {

    void onProgress(long bytesRead, long total, Object tag);
}
