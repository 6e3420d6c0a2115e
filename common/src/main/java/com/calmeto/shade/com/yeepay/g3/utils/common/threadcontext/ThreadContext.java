/*
 * An immutable record of a thread's application name, context id, context type and transfer level.
 * ThreadContextUtils builds it in initContext and hands it out from getContext. Its id is what the
 * %G log pattern prints.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.threadcontext;

/**
 * 类ThreadContext.java的实现描述：一个线程的上下文信息
 */
public class ThreadContext {
    private final String            appName;
    private final String            guid;
    private final ThreadContextType contextType;
    private final String            transferLevel;

    public ThreadContext(String appName, String guid, ThreadContextType contextType, String transferLevel) {
        this.appName = appName;
        this.guid = guid;
        this.contextType = contextType;
        this.transferLevel = transferLevel;
    }

    public String getAppName() {
        return appName;
    }

    public String getGuid() {
        return guid;
    }

    public ThreadContextType getContextType() {
        return contextType;
    }

    public String getTransferLevel() {
        return transferLevel;
    }
}
