/*
 * Mutable holder for one recorded invocation: an id, the thread that ran it, its time and its URL.
 * It has plain getters and setters with no checks, and its fields keep Java defaults (0 and null)
 * until set.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.tomcat;

public class ValveInvocation {
    private long id;
    private Thread invokeThread;
    /**
     * A bare long; this class fixes no unit or epoch for it.
     */
    private long invokeTime;
    private String invokeUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Thread getInvokeThread() {
        return invokeThread;
    }

    public void setInvokeThread(Thread invokeThread) {
        this.invokeThread = invokeThread;
    }

    public long getInvokeTime() {
        return invokeTime;
    }

    public void setInvokeTime(long invokeTime) {
        this.invokeTime = invokeTime;
    }

    public String getInvokeUrl() {
        return invokeUrl;
    }

    public void setInvokeUrl(String invokeUrl) {
        this.invokeUrl = invokeUrl;
    }

}
