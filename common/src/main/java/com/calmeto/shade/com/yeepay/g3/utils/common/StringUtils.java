package com.calmeto.shade.com.yeepay.g3.utils.common;

/**
 * String helpers; all of them come from the relocated commons-lang StringUtils.
 */
public class StringUtils extends com.calmeto.shade.org.apache.commons.lang.StringUtils {
}
