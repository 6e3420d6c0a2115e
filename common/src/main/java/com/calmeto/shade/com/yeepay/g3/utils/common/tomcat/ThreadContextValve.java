/*
 * Tomcat valve that resets and fills the per-thread context for each request, passes the request
 * down the pipeline, and clears the context afterward. It takes the request id from the
 * _thread_uid header, or generates one when that header is blank. It marks the request INTERFACE
 * for Hessian or Java-serialized-object content types and WEB otherwise, and defaults
 * _transfer_level to "1". The app name comes from the context path through StringUtils.replace of
 * "/".
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.tomcat;

import com.calmeto.shade.com.yeepay.g3.utils.common.CommonUtils;
import com.calmeto.shade.com.yeepay.g3.utils.common.StringUtils;
import com.calmeto.shade.com.yeepay.g3.utils.common.ThreadContextUtils;
import com.calmeto.shade.com.yeepay.g3.utils.common.threadcontext.ThreadContextType;

import java.io.IOException;

import javax.servlet.ServletException;

import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.ValveBase;

/**
 * 设置线程上下文信息的阀门。
 * 
 */
public class ThreadContextValve extends ValveBase {

    @Override
    public void invoke(Request request, Response response) throws IOException, ServletException {
        // Drops any context left on a reused thread, so values from an earlier request cannot leak
        // into this one.
        if (ThreadContextUtils.contextInitialized()) {
            ThreadContextUtils.clearContext();
        }

        String guid = request.getHeader("_thread_uid");
        if (guid == null || guid.trim().length() == 0) {
            guid = CommonUtils.getUUID();
        }

        ThreadContextType conextType = ThreadContextType.WEB;
        String contentType = request.getContentType();
        // equalsIgnoreCase on a null content type is false, so requests without one stay WEB.
        if ("x-application/hessian".equalsIgnoreCase(contentType)
                || "application/x-java-serialized-object".equalsIgnoreCase(contentType)) {
            conextType = ThreadContextType.INTERFACE;
        }

        String transferLevel = request.getHeader("_transfer_level");
        transferLevel = StringUtils.isBlank(transferLevel) ? "1" : transferLevel;

        ThreadContextUtils.initContext(getAppName(request), guid, conextType, transferLevel);

        // The finally block clears the context even when a later valve or the servlet throws.
        try {
            getNext().invoke(request, response);
        } finally {
            ThreadContextUtils.clearContext();
        }
    }

    private String getAppName(Request request) {
        return StringUtils.replace(request.getContextPath(), "/", "");
    }
}
