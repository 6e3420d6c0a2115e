/*
 * Receives a response body as an InputStream and may fail with IOException while reading it.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.httpclient;

import java.io.IOException;
import java.io.InputStream;

public interface HttpResponseCallBack {

    void processResponse(InputStream responseIS) throws IOException;
}
