/*
 * Lists the HTTP methods a request can be issued with.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.httpclient;

public enum MethodType {
    GET, POST, DELETE, PUT, TRACE, OPTION
}
