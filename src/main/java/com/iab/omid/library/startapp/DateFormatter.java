/*
 * Turns an epoch-millisecond time into text or calendar fields in the JVM's default time zone.
 * Each format call builds its own SimpleDateFormat, so no formatter instance is shared between
 * callers. The US locale keeps the digits and the field order fixed whatever the device locale is.
 * toDateFields reads the same instant through a Calendar instead of a formatter.
 */
package com.iab.omid.library.startapp;

import com.startapp.networkTest.utils.date.DateFields;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a time in epoch milliseconds in the default time zone.
 */
public class DateFormatter {

    /** As Tableau reads it, e.g. 2026-12-12 17:53:01.123. */
    public static String formatTableau(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }

    /** Date and time with the zone's offset, e.g. 2026-12-12T17:53:01.123+0000. */
    public static String formatDateTime(long millis) {
        // The pattern letter Z prints the zone offset as a sign and four digits, e.g. +0200 for
        // two hours east of UTC.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(millis));
    }

    public static DateFields toDateFields(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        DateFields fields = new DateFields();
        fields.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January 0 becomes 1 and December 11 becomes 12.
        fields.month = calendar.get(Calendar.MONTH) + 1;
        fields.day = calendar.get(Calendar.DAY_OF_MONTH);
        fields.hour = calendar.get(Calendar.HOUR_OF_DAY);
        fields.minute = calendar.get(Calendar.MINUTE);
        fields.second = calendar.get(Calendar.SECOND);
        fields.millisecond = calendar.get(Calendar.MILLISECOND);
        return fields;
    }
}
