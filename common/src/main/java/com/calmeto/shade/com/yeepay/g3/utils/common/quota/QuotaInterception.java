/*
 * Deprecated alias that adds nothing and behaves exactly like QuotaInterceptor.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.quota;

@Deprecated
public class QuotaInterception extends QuotaInterceptor {
}
