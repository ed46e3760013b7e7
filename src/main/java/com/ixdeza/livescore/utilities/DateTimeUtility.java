/*
 * Formats server timestamps for display and reads the clock in seconds or milliseconds.
 */
package com.ixdeza.livescore.utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times from the score server are Unix timestamps in seconds; they are shown in the device's zone.
 */
public class DateTimeUtility {

    public static String convertTimeStampToDate(String timestamp, String pattern) {
        // Seconds become milliseconds, so "60" is 60000 ms. The trim allows padded input, and a
        // non-numeric string throws NumberFormatException.
        Date date = new Date(Long.parseLong(timestamp.trim()) * 1000);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The current time in the given unit: "second" gives seconds, anything else milliseconds.
     */
    public static long getCurrentTime(String unit) {
        long millis = System.currentTimeMillis();
        // Integer division drops the leftover milliseconds, so 1500 ms gives 1 second.
        return "second".equals(unit) ? millis / 1000 : millis;
    }
}
