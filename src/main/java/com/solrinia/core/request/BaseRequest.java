package com.solrinia.core.request;

import android.text.TextUtils;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.util.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * ApiRequest sent with Apache HttpClient. The session id (if any) goes in the Authorization header.
 * No response (a failed connection) gives the status -2, a timeout -3, any other failure -4.
 */
public class BaseRequest extends ApiRequest {

    private static final String TAG = BaseRequest.class.getSimpleName();

    public BaseRequest(HttpMethod method, String url) {
        super(method, url);
    }

    @Override
    protected IndexedValue<?> parseResponse(int[] expectedCodes) {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        try {
            HttpRequestBase request = createHttpRequest(getRequestUrl());
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            Object value = null;
            if (entity != null) {
                ResponseHandler handler = createResponseHandler();
                InputStream in = entity.getContent();
                try {
                    value = ResponseCodes.contains(expectedCodes, status)
                            ? handler.handle(in, entity.getContentLength()) : handler.handle(in);
                } finally {
                    EntityUtils.consumeQuietly(entity);
                }
            }
            Logger.d(TAG, "%s %s -> %d", getMethod(), request.getURI(), status);
            return new IndexedValue<Object>(status, value);
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            Logger.warn(TAG, "%s timed out: %s", getRequestUrl(), e);
            return new IndexedValue<Object>(-3, null);
        } catch (IOException e) {
            Logger.warn(TAG, "%s failed: %s", getRequestUrl(), e);
            return new IndexedValue<Object>(-2, null);
        } catch (RuntimeException e) {
            Logger.warn(TAG, "%s failed: %s", getRequestUrl(), e);
            return new IndexedValue<Object>(-4, null);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    protected synchronized HttpRequestBase createHttpRequest(String url) {
        url = mapHost(url);
        HttpRequestBase request;
        if (getMethod() == HttpMethod.GET) {
            request = new HttpGet(url);
        } else {
            request = new BodyRequest(getMethod().name(), url);
        }
        String sessionId = BaseInfoManager.getInstance().getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            request.addHeader("Authorization", sessionId);
        }
        for (String[] header : getHeaders()) {
            request.addHeader(header[0], header[1]);
        }
        buildEntity(request);
        return request;
    }

    /**
     * The JVM setting "heartsquare.hosts" ("https://www.a.example=http://127.0.0.1:8765", pairs
     * separated by ",") sends a url that starts with a fixed host to the other base instead.
     */
    private static String mapHost(String url) {
        for (String pair : System.getProperty("heartsquare.hosts", "").split(",")) {
            int split = pair.indexOf('=');
            if (split > 0 && url.startsWith(pair.substring(0, split))) {
                return pair.substring(split + 1) + url.substring(split);
            }
        }
        return url;
    }

    /**
     * Fields and items go as JSON, a raw body as plain text.
     */
    protected synchronized void buildEntity(HttpRequestBase request) {
        String text = getBodyText();
        if (text != null && request instanceof HttpEntityEnclosingRequestBase) {
            StringEntity entity = new StringEntity(text, StandardCharsets.UTF_8);
            entity.setContentType(getRawBody() != null ? "text/plain; charset=UTF-8"
                    : "application/json; charset=UTF-8");
            ((HttpEntityEnclosingRequestBase) request).setEntity(entity);
        }
    }

    /**
     * Reads the whole body as UTF-8 text.
     */
    protected ResponseHandler createResponseHandler() {
        return new ResponseHandler() {
            @Override
            public Object handle(InputStream in) throws IOException {
                return readText(in);
            }

            @Override
            public Object handle(InputStream in, long totalLength) throws IOException {
                return readText(in);
            }
        };
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static class BodyRequest extends HttpEntityEnclosingRequestBase {

        private final String method;

        BodyRequest(String method, String url) {
            this.method = method;
            setURI(URI.create(url));
        }

        @Override
        public String getMethod() {
            return method;
        }
    }
}
