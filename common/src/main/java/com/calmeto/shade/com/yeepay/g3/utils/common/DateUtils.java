package com.calmeto.shade.com.yeepay.g3.utils.common;

import java.text.ParseException;
import java.util.Date;

public class DateUtils {

    public static Date parseDate(String date, String pattern) throws ParseException {
        return com.calmeto.shade.org.apache.commons.lang.time.DateUtils.parseDate(date, new String[] { pattern });
    }

    public static Date addSecond(Date date, int seconds) {
        return com.calmeto.shade.org.apache.commons.lang.time.DateUtils.addSeconds(date, seconds);
    }

    /**
     * Compares the two dates truncated to the Calendar field, e.g. Calendar.SECOND ignores the
     * milliseconds: negative when the first is earlier, 0 when equal, positive when later.
     */
    public static int compareTime(Date first, Date second, int field) {
        return com.calmeto.shade.org.apache.commons.lang.time.DateUtils.truncatedCompareTo(first, second, field);
    }
}
