/*
 * Fluent builder for multipart uploads. Each file is added under the field name "file", with a
 * MIME type taken from FileUtils.getMimeType unless one is passed in. A comment is added as the
 * text field "comment".
 */
package com.solrinia.heartsquare.api;

import com.solrinia.core.request.ApiRequest;
import com.solrinia.core.request.UploadRequest;
import com.solrinia.heartsquare.util.FileUtils;

public class FileUploadBuilder extends UploadRequest {
    public FileUploadBuilder(ApiRequest.HttpMethod method, String url) {
        super(method, url);
    }

    public FileUploadBuilder addFile(String filePath) {
        return addNamedFile(filePath, FileUtils.getMimeType(filePath));
    }

    public FileUploadBuilder addNamedFile(String filePath, String mimeType) {
        addFile("file", filePath, mimeType);
        return this;
    }

    public FileUploadBuilder setComment(String comment) {
        addText("comment", comment);
        return this;
    }
}
