/*
 * Formats millisecond timestamps as yyyy-MM-dd in the default time zone, for that instant or for
 * 24 hours later.
 */
package com.zenlatia.can.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {


    /**
     * One instance serves both methods, so each of them re-applies the pattern before formatting.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat();

    public static String formatDate(long timeStamp) {
        formatter.applyPattern("yyyy-MM-dd");
        Date date = new Date(timeStamp);
        return formatter.format(date);
    }

    public static String formatNextDay(long timeStamp) {
        formatter.applyPattern("yyyy-MM-dd");
        Date date = new Date(timeStamp + DateUtils.DAY_IN_MILLIS);
        return formatter.format(date);
    }
}
