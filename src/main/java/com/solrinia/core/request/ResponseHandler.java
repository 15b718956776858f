package com.solrinia.core.request;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a response body into the value a request hands on: handle(in, totalLength) for a
 * response with an expected status, handle(in) for any other.
 */
public interface ResponseHandler {

    Object handle(InputStream in) throws IOException;

    Object handle(InputStream in, long totalLength) throws IOException;
}
