/*
 * Joins stack frames into text, each followed by a newline, including the last; an empty array
 * gives "".
 */
package com.calmeto.shade.com.yeepay.g3.utils.common;

public class DebugUtils {

    /**
     * One frame a line.
     */
    public static String getStackTrace(StackTraceElement[] stackTrace) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            sb.append(element).append('\n');
        }
        return sb.toString();
    }
}
