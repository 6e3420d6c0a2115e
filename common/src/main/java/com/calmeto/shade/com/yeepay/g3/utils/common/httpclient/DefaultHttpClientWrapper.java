/*
 * Sends HTTP requests through one shared commons-httpclient instance. Its multi-threaded
 * connection manager lets several threads share pooled connections. Each request follows the same
 * path: createMethod builds the method for the type, and the parameters become a form body or a
 * query string. execute then applies the shared headers and sends the request, and finally the
 * body is returned as a string or streamed to a callback. Headers live in a concurrent map, and
 * cookies live in the client's state, so both apply to every request from any thread after they
 * are added.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.httpclient;

import com.calmeto.shade.org.apache.commons.httpclient.Cookie;
import com.calmeto.shade.org.apache.commons.httpclient.HttpClient;
import com.calmeto.shade.org.apache.commons.httpclient.HttpException;
import com.calmeto.shade.org.apache.commons.httpclient.HttpMethod;
import com.calmeto.shade.org.apache.commons.httpclient.HttpMethodBase;
import com.calmeto.shade.org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import com.calmeto.shade.org.apache.commons.httpclient.NameValuePair;
import com.calmeto.shade.org.apache.commons.httpclient.methods.DeleteMethod;
import com.calmeto.shade.org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import com.calmeto.shade.org.apache.commons.httpclient.methods.GetMethod;
import com.calmeto.shade.org.apache.commons.httpclient.methods.OptionsMethod;
import com.calmeto.shade.org.apache.commons.httpclient.methods.PostMethod;
import com.calmeto.shade.org.apache.commons.httpclient.methods.PutMethod;
import com.calmeto.shade.org.apache.commons.httpclient.methods.StringRequestEntity;
import com.calmeto.shade.org.apache.commons.httpclient.methods.TraceMethod;
import com.calmeto.shade.org.apache.commons.httpclient.util.EncodingUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HttpClientWrapper on commons-httpclient 3.1. Headers and cookies added to it go with every later
 * request; each request's connection is released when it is done.
 */
public class DefaultHttpClientWrapper implements HttpClientWrapper {

    private static final String       CHARSET     = "UTF-8";
    private static final String       FORM        = "application/x-www-form-urlencoded";

    private final HttpClient          httpClient  = new HttpClient(new MultiThreadedHttpConnectionManager());
    private final Map<String, String> httpHeaders = new ConcurrentHashMap<String, String>();

    public void addHttpHeader(Map<String, String> headerMaps) {
        // Later values replace earlier ones for the same name. ConcurrentHashMap rejects a null
        // name or value with NullPointerException.
        httpHeaders.putAll(headerMaps);
    }

    public void clearCookie() {
        httpClient.getState().clearCookies();
    }

    public void addCookies(Cookie[] cookies) {
        httpClient.getState().addCookies(cookies);
    }

    public void addCookie(Cookie cookie) {
        httpClient.getState().addCookie(cookie);
    }

    /**
     * The parameters go as a form body for POST and PUT, and as the query string for the others.
     */
    public String doRequest(MethodType method, String url, Map<String, String> params, String contentType)
                                                                                                         throws HttpException,
                                                                                                         IOException {
        // createMethod hands a method type that is not POST, DELETE, PUT, TRACE or OPTION to a
        // GetMethod.
        HttpMethodBase httpMethod = createMethod(method, url);
        try {
            // In commons-httpclient, PostMethod and PutMethod are the entity-enclosing methods, so
            // only those two carry the form body.
            if (httpMethod instanceof EntityEnclosingMethod) {
                // Null params send an empty body. Otherwise {a=1, b=2} becomes "a=1&b=2", in the
                // map's iteration order.
                String form = params == null ? "" : EncodingUtil.formUrlEncode(toPairs(params), CHARSET);
                ((EntityEnclosingMethod) httpMethod).setRequestEntity(new StringRequestEntity(form,
                    contentType == null ? FORM : contentType, CHARSET));
            } else {
                addQueryString(httpMethod, params);
                if (contentType != null) {
                    // A shared header with the same name, set later in execute, replaces this one.
                    httpMethod.setRequestHeader("Content-Type", contentType);
                }
            }
            execute(httpMethod);
            // The body must be read before the finally block releases the connection.
            return httpMethod.getResponseBodyAsString();
        } finally {
            // Runs on success and on failure, so the connection always goes back to the pool.
            httpMethod.releaseConnection();
        }
    }

    public String doRequest(MethodType method, String url, String contentType) throws HttpException,
                                                                              IOException {
        return doRequest(method, url, null, contentType);
    }

    /**
     * The parameters go as the query string; the request body is sent with POST and PUT.
     */
    public void doRequest(HttpResponseCallBack callBack, MethodType method, String url,
                          Map<String, String> params, String requestBody) throws HttpException,
                                                                          IOException {
        HttpMethodBase httpMethod = createMethod(method, url);
        try {
            addQueryString(httpMethod, params);
            if (requestBody != null && httpMethod instanceof EntityEnclosingMethod) {
                ((EntityEnclosingMethod) httpMethod).setRequestEntity(new StringRequestEntity(requestBody, null,
                    CHARSET));
            }
            execute(httpMethod);
            // The stream is only valid inside processResponse, because the connection is released
            // right after it returns.
            callBack.processResponse(httpMethod.getResponseBodyAsStream());
        } finally {
            httpMethod.releaseConnection();
        }
    }

    public void doRequest(HttpResponseCallBack callBack, MethodType method, String url, String requestBody)
                                                                                                           throws HttpException,
                                                                                                           IOException {
        doRequest(callBack, method, url, null, requestBody);
    }

    private HttpMethodBase createMethod(MethodType method, String url) {
        // A null method type throws NullPointerException when the switch runs.
        switch (method) {
            case POST:
                return new PostMethod(url);
            case DELETE:
                return new DeleteMethod(url);
            case PUT:
                return new PutMethod(url);
            case TRACE:
                return new TraceMethod(url);
            case OPTION:
                return new OptionsMethod(url);
            default:
                return new GetMethod(url);
        }
    }

    /**
     * Appended to a query string the URL already has.
     */
    private void addQueryString(HttpMethod httpMethod, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        // The parameters are form-encoded in UTF-8.
        String query = EncodingUtil.formUrlEncode(toPairs(params), CHARSET);
        String current = httpMethod.getQueryString();
        // For example, a URL ending in "?x=1" with params {a=1} ends up with the query "x=1&a=1".
        httpMethod.setQueryString(current == null ? query : current + "&" + query);
    }

    private NameValuePair[] toPairs(Map<String, String> params) {
        NameValuePair[] pairs = new NameValuePair[params.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs[i++] = new NameValuePair(entry.getKey(), entry.getValue());
        }
        return pairs;
    }

    private void execute(HttpMethod httpMethod) throws IOException {
        for (Map.Entry<String, String> header : httpHeaders.entrySet()) {
            // setRequestHeader overwrites a header of the same name that was already on the
            // method.
            httpMethod.setRequestHeader(header.getKey(), header.getValue());
        }
        httpClient.executeMethod(httpMethod);
    }
}
