/*
 * Callback that QuotaManager.checkQuota runs while it holds a quota permit.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.quota;

public interface Executable {
    Object execute();
}
