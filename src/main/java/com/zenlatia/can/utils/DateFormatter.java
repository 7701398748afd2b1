package com.zenlatia.can.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {


    /**
     * Both methods share this formatter, so calls must stay on one thread.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat();

    public static String formatDate(long timeStamp) {
        formatter.applyPattern("yyyy-MM-dd");
        Date date = new Date(timeStamp);
        return formatter.format(date);
    }

    public static String formatNextDay(long timeStamp) {
        formatter.applyPattern("yyyy-MM-dd");
        // 86400000 ms is 24 hours.
        Date date = new Date(timeStamp + 86400000);
        return formatter.format(date);
    }
}
