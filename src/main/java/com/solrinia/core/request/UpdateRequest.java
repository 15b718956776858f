package com.solrinia.core.request;

/**
 * JSON request on a url, GET unless setMethod says otherwise.
 */
public class UpdateRequest extends BaseRequest {

    public UpdateRequest(String url) {
        super(HttpMethod.GET, url);
    }
}
