/*
 * Declares an HTTP client abstraction with header and cookie setters and four request methods: two
 * return the response as a String and two pass it to an HttpResponseCallBack.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.httpclient;

import com.calmeto.shade.org.apache.commons.httpclient.Cookie;
import com.calmeto.shade.org.apache.commons.httpclient.HttpException;

import java.io.IOException;
import java.util.Map;

public interface HttpClientWrapper {

    void addHttpHeader(Map<String, String> headerMaps);

    void clearCookie();

    void addCookies(Cookie[] cookies);

    void addCookie(Cookie cookie);

    /**
     * The overloads differ in whether a parameter map is sent and whether the last argument is a
     * content type or a request body.
     */
    String doRequest(MethodType method, String url, Map<String, String> params, String contentType)
                                                                                                  throws HttpException,
                                                                                                  IOException;

    String doRequest(MethodType method, String url, String contentType) throws HttpException,
                                                                       IOException;

    /**
     * The callback variants return void, so any result must come back through the callback.
     */
    void doRequest(HttpResponseCallBack callBack, MethodType method, String url,
                   Map<String, String> params, String requestBody) throws HttpException, IOException;

    void doRequest(HttpResponseCallBack callBack, MethodType method, String url, String requestBody)
                                                                                                    throws HttpException,
                                                                                                    IOException;
}
