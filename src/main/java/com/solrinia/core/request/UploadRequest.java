/*
 * Builds a multipart form body from named text and file parts. addText and addFile store parts by
 * name, so adding the same name again replaces the earlier part. buildEntity turns the stored
 * parts into a MultipartEntity when the request is built. Text parts are encoded as UTF-8 with
 * type text/plain, file parts are read from disk, and part order follows the map's iteration
 * order.
 */
package com.solrinia.core.request;

import com.solrinia.core.TaskExecutors;
import com.solrinia.core.parser.Parser;
import com.solrinia.core.util.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class UploadRequest extends BaseRequest {

    private Map<String, FormPart> params;

    public UploadRequest(HttpMethod method, String url) {
        super(method, url);
    }

    public UploadRequest addFile(String name, String value, String contentType) {
        return putPart(name, value, contentType, true);
    }

    public UploadRequest addText(String name, String value) {
        return putPart(name, value, "text/plain", false);
    }

    private UploadRequest putPart(String name, String value, String contentType, boolean isFile) {
        if (params == null) {
            params = new HashMap<String, FormPart>();
        }
        params.put(name, new FormPart(value, contentType, isFile));
        return this;
    }

    @Override
    protected synchronized void buildEntity(HttpRequestBase request) {
        // At least one part is required; an empty form fails with IllegalArgumentException before
        // any entity is made.
        if (params == null || params.isEmpty()) {
            throw new IllegalArgumentException("params is error!");
        }
        Set<String> keys = params.keySet();
        MultipartEntity entity = new MultipartEntity();
        for (String key : keys) {
            FormPart part = params.get(key);
            AbstractContentBody body;
            if (!part.isFile) {
                try {
                    body = new StringBody(part.value, part.contentType, Charset.forName("utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    body = null;
                }
            } else {
                // A missing file is logged and left out, while the other parts are still sent.
                if (!fileExists(part.value)) {
                    Logger.error("RequestUpload", "file: " + part.value + " is not found!");
                    continue;
                }
                body = new FileBody(new File(part.value), part.contentType);
            }
            entity.addPart(key, body);
        }
        // Only entity-enclosing requests such as POST or PUT can carry a body; for other methods
        // the built entity is dropped.
        if (request instanceof HttpEntityEnclosingRequestBase) {
            ((HttpEntityEnclosingRequestBase) request).setEntity(entity);
        }
    }

    private static class FormPart {

        String value;
        String contentType;
        boolean isFile;

        public FormPart(String value, String contentType, boolean isFile) {
            this.value = value;
            this.contentType = contentType;
            this.isFile = isFile;
        }
    }

    private boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    @Override
    protected Parser getExecutor() {
        return TaskExecutors.getLongPool();
    }
}
