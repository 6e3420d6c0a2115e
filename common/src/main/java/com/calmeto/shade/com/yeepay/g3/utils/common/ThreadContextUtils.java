/*
 * Keeps one context per thread in a ThreadLocal. initContext replaces any context the thread
 * already has. getContext and contextInitialized read it, and the log pattern's %G prints its id.
 * clearContext must run when the work ends; otherwise a pooled thread carries the old context into
 * its next task.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common;

import com.calmeto.shade.com.yeepay.g3.utils.common.threadcontext.ThreadContext;
import com.calmeto.shade.com.yeepay.g3.utils.common.threadcontext.ThreadContextType;

/**
 * 类ThreadContextUtils.java的实现描述：当前线程的上下文
 */
public class ThreadContextUtils {

    private static final ThreadLocal<ThreadContext> CONTEXT = new ThreadLocal<ThreadContext>();

    public static boolean contextInitialized() {
        return CONTEXT.get() != null;
    }

    public static void initContext(String appName, String guid, ThreadContextType contextType, String transferLevel) {
        CONTEXT.set(new ThreadContext(appName, guid, contextType, transferLevel));
    }

    /**
     * The current thread's context, or null when none is initialized.
     */
    public static ThreadContext getContext() {
        return CONTEXT.get();
    }

    public static void clearContext() {
        CONTEXT.remove();
    }
}
