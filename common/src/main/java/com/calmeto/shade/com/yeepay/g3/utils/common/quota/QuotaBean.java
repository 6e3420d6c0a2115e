/*
 * Bounds concurrent use of a quota with a semaphore.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.quota;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * A quota's permits: a semaphore and the count it was made with.
 */
public class QuotaBean {
    /**
     * The count the quota was created with; it does not change as permits are taken or returned.
     */
    private final int       permits;
    private final Semaphore semaphore;

    public QuotaBean(int permits) {
        this.permits = permits;
        this.semaphore = new Semaphore(permits);
    }

    /**
     * Returns false when the timeout passes without a permit being freed.
     */
    public boolean tryAcquire(long timeout, TimeUnit unit) throws InterruptedException {
        return semaphore.tryAcquire(timeout, unit);
    }

    public void release() {
        // Each successful tryAcquire needs exactly one release. A release without a matching
        // acquire raises the available count above permits.
        semaphore.release();
    }

    public int getPermits() {
        return permits;
    }

    public Semaphore getSemaphore() {
        return semaphore;
    }
}
