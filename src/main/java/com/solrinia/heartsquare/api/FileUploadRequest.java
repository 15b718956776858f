/*
 * Sends a single file as the whole request body. buildEntity wraps the stored path in a FileEntity
 * whose MIME type comes from FileUtils.getMimeType, then attaches it to the HTTP request.
 * getExecutor hands the request to TaskExecutors' long pool.
 */
package com.solrinia.heartsquare.api;

import com.solrinia.core.TaskExecutors;
import com.solrinia.core.parser.Parser;
import com.solrinia.core.request.ApiRequest;
import com.solrinia.core.request.BaseRequest;
import com.solrinia.core.request.FileEntity;
import com.solrinia.heartsquare.util.FileUtils;

import java.io.FileNotFoundException;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;

public class FileUploadRequest extends BaseRequest {
    private String filePath;

    public FileUploadRequest(ApiRequest.HttpMethod httpMethod, String url, String filePath) {
        super(httpMethod, url);
        this.filePath = filePath;
    }

    @Override
    protected synchronized void buildEntity(HttpRequestBase request) {
        FileEntity entity = null;
        try {
            // A file that cannot be found is rethrown as IllegalStateException with the path in
            // the message, so building the request fails.
            entity = new FileEntity(filePath, FileUtils.getMimeType(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new IllegalStateException("Cannot read file: " + filePath, e);
        }

        // Only entity-enclosing requests, such as POST or PUT, receive the body; for any other
        // method the entity is built and dropped.
        if (request instanceof HttpEntityEnclosingRequestBase) {
            HttpEntityEnclosingRequestBase entityEnclosingRequest = (HttpEntityEnclosingRequestBase) request;
            entityEnclosingRequest.setEntity(entity);
        }
    }

    @Override
    protected Parser getExecutor() {
        return TaskExecutors.getLongPool();
    }
}
