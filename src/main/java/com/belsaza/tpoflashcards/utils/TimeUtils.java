/*
 * Calendar-based date helpers that work in the default time zone.
 */
package com.belsaza.tpoflashcards.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date helpers.
 */
public class TimeUtils {

    /**
     * The month, counted from 1, of the given day of the given month and year.
     */
    public static int getMonth(int day, int month, int year) {
        // The calendar is lenient, so overflowing days roll over: day 32 of month 1 yields 2.
        return new GregorianCalendar(year, month - 1, day).get(Calendar.MONTH) + 1;
    }

    /**
     * Today's date as year-month-day text.
     */
    public static String a() {
        // Locale.US keeps the digits ASCII whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
