package com.solrinia.core.request;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.TaskExecutors;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.parser.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A request to the server, built by chained calls: the method, path segments after the base url,
 * query parameters, and a body made of fields (a JSON object), items (a JSON array) or a raw
 * string. The response body is parsed with Gson into the type the caller names (into that same
 * type for error bodies too), or handed on as the body text when the type is null. The HTTP status
 * is the index of the IndexedValue and the first argument of ResultCallback.onResult.
 */
public abstract class ApiRequest {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }

    private static final int[] OK_CODES = {200};

    private HttpMethod method;
    private final String url;
    private final List<String> paths = new ArrayList<String>();
    private final List<String[]> queries = new ArrayList<String[]>();
    private final List<String[]> headers = new ArrayList<String[]>();
    private JSONObject fields;
    private JSONArray items;
    private String body;

    protected ApiRequest(HttpMethod method, String url) {
        this.method = method;
        this.url = url;
    }

    public ApiRequest setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public ApiRequest addPath(String path) {
        paths.add(path);
        return this;
    }

    public ApiRequest addQuery(String name, Object value) {
        queries.add(new String[] {name, String.valueOf(value)});
        return this;
    }

    public ApiRequest addField(String name, Object value) {
        try {
            if (fields == null) {
                fields = new JSONObject();
            }
            fields.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public ApiRequest addItem(Object item) {
        if (items == null) {
            items = new JSONArray();
        }
        items.put(item);
        return this;
    }

    public ApiRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public ApiRequest addHeader(String name, String value) {
        headers.add(new String[] {name, value});
        return this;
    }

    protected String getRawBody() {
        return body;
    }

    protected List<String[]> getHeaders() {
        return headers;
    }

    /**
     * The body text: the raw body if set, else the items as a JSON array, else the fields as a
     * JSON object; null when there is none.
     */
    protected String getBodyText() {
        if (body != null) {
            return body;
        } else if (items != null) {
            return items.toString();
        } else if (fields != null) {
            return fields.toString();
        }
        return null;
    }

    /**
     * Base url, then each path segment after a "/", then the query. Characters that a URL cannot
     * carry are percent-encoded; "%" is kept, so values the caller encoded already pass unchanged.
     */
    public String getRequestUrl() {
        StringBuilder builder = new StringBuilder(url);
        for (String path : paths) {
            if (builder.length() == 0 || builder.charAt(builder.length() - 1) != '/') {
                builder.append('/');
            }
            builder.append(escape(path, "/"));
        }
        for (int i = 0; i < queries.size(); i++) {
            builder.append(i == 0 && builder.indexOf("?") < 0 ? '?' : '&');
            builder.append(escape(queries.get(i)[0], "")).append('=').append(escape(queries.get(i)[1], "/"));
        }
        return builder.toString();
    }

    private static String escape(String text, String keep) {
        StringBuilder builder = new StringBuilder();
        for (byte b : String.valueOf(text).getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "-._~%!$'()*,;:@".indexOf(c) >= 0 || keep.indexOf(c) >= 0) {
                builder.append(c);
            } else {
                builder.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return builder.toString();
    }

    /**
     * Sends the request on the calling thread and returns the status with the raw value (the body
     * text, unless the response handler makes something else of it).
     */
    protected abstract IndexedValue<?> parseResponse(int[] expectedCodes);

    /**
     * The pool on which asynchronous calls run.
     */
    protected Parser getExecutor() {
        return TaskExecutors.getShortPool();
    }

    /**
     * Returns true when an equal request is already running and the callback was queued on it.
     */
    protected boolean checkExecuting(ResultCallback callback, Object tag) {
        return RequestManager.getInstance().joinExisting(this, callback, tag);
    }

    /**
     * Sends the request on the calling thread; 200 is the expected status. The result is raw, as
     * callers assign or cast it to the IndexedValue of the type they name.
     */
    public IndexedValue execute(Type type) {
        return convert(parseResponse(OK_CODES), type);
    }

    public <T> void execute(Type type, Object tag, ResultCallback<T> callback) {
        execute(OK_CODES, type, tag, callback);
    }

    /**
     * Sends the request on the parser pool; the callback then runs on the main thread.
     */
    public <T> void execute(final int[] statusCodes, final Type type, final Object tag,
            final ResultCallback<T> callback) {
        if (checkExecuting(callback, tag)) {
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final IndexedValue<T> result = convert(parseResponse(statusCodes), type);
                RequestManager.getInstance().notifyListeners(ApiRequest.this, result.getIndex(), result.getValue());
                if (callback != null) {
                    BaseInfoManager.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result.getIndex(), result.getValue(), tag);
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> IndexedValue<T> convert(IndexedValue<?> response, Type type) {
        Object value = response.getValue();
        if (type != null && type != String.class && value instanceof String) {
            String text = (String) value;
            try {
                value = text.trim().isEmpty() ? null : JsonUtils.fromJson(text, type);
            } catch (RuntimeException e) {
                // A body that does not fit the type (e.g. an error object for a list)
                value = null;
            }
        }
        return new IndexedValue<T>(response.getIndex(), (T) value);
    }
}
