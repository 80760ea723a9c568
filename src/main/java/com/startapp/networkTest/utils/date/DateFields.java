package com.startapp.networkTest.utils.date;

/**
 * The calendar fields of a time; month runs from 1 to 12.
 */
public class DateFields {
    /**
     * Filled by DateFormatter in the default zone. Hour runs from 0 to 23.
     */
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int millisecond;
}
