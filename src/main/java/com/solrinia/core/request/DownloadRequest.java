/*
 * Downloads a URL to a file on disk and can resume a partial download. When resumable, execute
 * first returns a file the disk cache has recorded for the URL. Otherwise the base request runs:
 * createHttpRequest picks a temp path and sends a Range header for bytes already saved, and the
 * response handler appends the body to that temp file, renames it to its disk-cache location and
 * marks the URL as downloaded. checkExecuting lets an equal download, matched by URL and method,
 * take this one's callback and progress listener instead of starting a second transfer.
 */
package com.solrinia.core.request;

import android.text.TextUtils;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.TaskExecutors;
import com.solrinia.core.cache.DiskCache;
import com.solrinia.core.parser.Parser;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.util.FileUtils;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.StreamUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.apache.http.client.methods.HttpRequestBase;

public class DownloadRequest extends BaseRequest {

    private static final String TAG = DownloadRequest.class.getSimpleName();

    /**
     * Final location inside the disk cache, set together with tempPath by getTempPath; the temp
     * file is renamed to it once the body has been written.
     */
    private String filePath;
    /**
     * Partial file the body is appended to; once set it is reused, so every retry of this request
     * writes to the same file.
     */
    private String tempPath;
    /**
     * Overrides the request URL for cache lookups, temp naming and equality; when empty, getUrl
     * fills it from getRequestUrl.
     */
    private String url;

    /**
     * When true, the download skips the network for URLs already marked as downloaded, sends a
     * Range header and appends to the temp file instead of truncating it.
     */
    private boolean resumable = true;

    private ProgressListener listener;
    private Object listenerTag;

    public DownloadRequest(String url) {
        super(HttpMethod.GET, url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public <T> void execute(int[] statusCodes, Type type, Object tag, ResultCallback<T> callback) {
        // A hit reports status 200 with the absolute path as the result, without making a request,
        // so the callback gets the same kind of result as after a finished download.
        if (resumable) {
            File file = BaseInfoManager.getInstance().getDiskCache().findDownloaded(getUrl());
            if (file != null && file.exists()) {
                callback.onResult(200, (T) file.getAbsolutePath(), tag);
                return;
            }
        }
        super.execute(statusCodes, type, tag, callback);
    }

    @Override
    protected IndexedValue<?> parseResponse(int[] errorCodes) {
        IndexedValue<?> result = super.parseResponse(errorCodes);
        // 416 is the HTTP status for an unsatisfiable Range, so the temp file whose length set the
        // start offset is deleted.
        if (result.getIndex() == 416) {
            Logger.error(TAG, "download failed range is error!!!");
            FileUtils.delete(tempPath);
        }
        return result;
    }

    @Override
    protected boolean checkExecuting(ResultCallback callback, Object tag) {
        // findExecuting matches by equals, so a running DownloadRequest with the same URL and
        // method is found even if it is a different instance.
        ApiRequest executingRequest = RequestManager.getInstance().findExecuting(this);
        if (executingRequest instanceof DownloadRequest
                && !RequestManager.getInstance().addToExecuting(executingRequest, callback, tag)) {
            // The equal download ended in between, so this one runs itself.
            executingRequest = null;
        }
        // The callback is now queued on the running download, which also takes over this request's
        // progress listener in place of its own; returning true tells the caller not to start a
        // transfer.
        if (executingRequest != null && executingRequest instanceof DownloadRequest) {
            Logger.d(TAG, "checkExecuting is downloading url: %s", getUrl());
            ((DownloadRequest) executingRequest).setListener(listener, listenerTag);
        } else {
            // Otherwise this request registers itself as executing with its own callback, and
            // false lets it go ahead.
            RequestManager.getInstance().markExecuting(this, callback, tag);
        }
        return executingRequest != null;
    }

    public DownloadRequest setListener(ProgressListener listener, Object tag) {
        this.listener = listener;
        this.listenerTag = tag;
        return this;
    }

    @Override
    protected synchronized HttpRequestBase createHttpRequest(String url) {
        if (resumable) {
            String requestUrl = url;
            if (!TextUtils.isEmpty(this.url)) {
                requestUrl = this.url;
            }
            // Also sets filePath; because getTempPath keeps its first result, later calls reuse
            // the same pair of paths.
            tempPath = getTempPath(requestUrl);
            long bytesStart = FileUtils.getLength(tempPath);
            Logger.d(TAG, "createHttpReqeust url: %s, bytesStart: %d", requestUrl, bytesStart);
            // Resume from the bytes already written to the temp file
            if (bytesStart > 0) {
                // For a temp file of 1024 bytes this gives "bytes=1024-", asking only for byte
                // 1024 to the end.
                String rangeString = "bytes=" + bytesStart + "-";
                addHeader("Range", rangeString);
            }
        }
        return super.createHttpRequest(url);
    }

    @Override
    protected Parser getExecutor() {
        return TaskExecutors.getLongPool();
    }

    private String getTempPath(String url) {
        if (!TextUtils.isEmpty(tempPath)) {
            return tempPath;
        } else {
            // Both paths share the save name derived from the URL, one under the disk cache and
            // one under the temp directory with a .tmp suffix.
            String saveName = DiskCache.getSaveName(url);
            filePath = BaseInfoManager.getInstance().getDiskCache().getFile(saveName).getAbsolutePath();
            tempPath = FileUtils.getTempDir() + File.separator + saveName + ".tmp";
            return tempPath;
        }
    }

    @Override
    protected ResponseHandler createResponseHandler() {
        return new ResponseHandler() {
            @Override
            public Object handle(InputStream in) {
                // Responses without a body produce a null result.
                return emptyBody(in);
            }

            @Override
            public Object handle(InputStream in, final long totalLength) throws IOException {
                return saveStream(in, totalLength);
            }

            public String saveStream(InputStream in, final long totalLength)
                    throws IOException {
                String tempPath = null;
                // A fresh temp file is used when createHttpRequest never set a path, for example
                // when resumable is false.
                if (DownloadRequest.this.tempPath != null) {
                    tempPath = DownloadRequest.this.tempPath;
                } else {
                    tempPath = FileUtils.createTempFilePath();
                }
                String downloadUrl = DownloadRequest.this.getUrl();
                FileOutputStream out = null;
                try {
                    // Bytes already in the temp file, added to each progress report so listeners
                    // see the position in the whole resource.
                    final long existingLength = FileUtils.getLength(tempPath);
                    // The second argument appends when resumable, so the body continues after the
                    // bytes the Range header skipped; otherwise the file is truncated.
                    out = new FileOutputStream(tempPath, resumable);
                    StreamUtils.copy(in, out, new ProgressListener() {

                        @Override
                        public void onProgress(long bytesRead, long totalBytes, Object tag) {
                            if (listener != null) {
                                // For example, with 1000 bytes already saved and 200 copied now,
                                // the listener receives 1200.
                                listener.onProgress(existingLength > 0 ? bytesRead + existingLength : bytesRead,
                                        totalLength, tag);
                            }
                        }
                    }, listenerTag);
                    // If the rename fails, the temp path is returned instead, so the caller still
                    // gets the path holding the data.
                    if (!TextUtils.isEmpty(filePath)) {
                        if (FileUtils.rename(tempPath, filePath)) {
                            tempPath = filePath;
                        }
                    }
                    // Recording the URL is what lets the resumable check in execute skip the
                    // network next time.
                    if (resumable) {
                        BaseInfoManager.getInstance().getDiskCache().markDownloaded(downloadUrl);
                    }
                    return tempPath;
                } finally {
                    if (out != null) {
                        StreamUtils.closeQuietly(out);
                    }
                    // The response stream is closed here too, on success or failure.
                    StreamUtils.closeQuietly((Closeable) in);
                }
            }

            public String emptyBody(InputStream in) {
                return null;
            }
        };
    }

    private String getUrl() {
        // The fallback is stored, so later calls and equals compare the same value.
        if (TextUtils.isEmpty(url)) {
            url = getRequestUrl();
        }
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DownloadRequest) {
            DownloadRequest request = (DownloadRequest) o;
            // Equality by URL and method is what RequestManager.findExecuting relies on to spot a
            // duplicate download.
            if (TextUtils.equals(getUrl(), request.getUrl()) && getMethod() == request.getMethod()) {
                return true;
            }
        }
        return false;
    }
}
