package com.belsaza.tpoflashcards.utils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * Manages scheduling details.
 */
public class DayUtils {

    /**
     * Gives current day start time in milliseconds
     * @return current time minus the hours and minutes passed since midnight
     */
    public static long currentDayStartMillis() {
        Date dateToday = new Date();
        Calendar today = Calendar.getInstance();

        // Minutes since midnight in milliseconds
        long offset =
                (today.get(Calendar.HOUR_OF_DAY) * 60 +
                        today.get(Calendar.MINUTE)) * 60 * 1000;
        long now = dateToday.getTime();
        return now - offset;
    }

    /**
     * Converts float to String with the specified decimal precision, rounding half up
     */
    private static String roundHalfUp(float value, int decimalPlaces) {
        BigDecimal bd = new BigDecimal(Float.toString(value));
        bd = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
        return String.valueOf(bd.floatValue());
    }

    private static int cutoffOffsetHours = 4;

    private static int nextCutoffHours = 28;
    /**
     * Converts an integer day value to proper presentable format for users
     * @param days number of days
     * @return text in days, months or years
     */
    public static String formatDaysAsText(int days) {

        String text = "";

        if (days <= 30) {
            text += (days) + " day";
        } else if (days > 30 && days <= 359) {
            text += roundHalfUp((float) days / 30, 1).replace(".0", "") + " month";
        } else if (days > 359 && days <= 365) {
            text += roundHalfUp((float) days / 30.5f, 1).replace(".0", "") + " month";
        } else {
            text += roundHalfUp((float) days / 365, 1).replace(".0", "") + " year";
        }

        return text;
    }


    /**
     * Check whether cut off point that separates days is crossed or not.
     *
     * @param checkTime time in milliseconds to check against today's cut off
     * @return true if checkTime is before the cut off and now is after it
     */
    public static boolean isCutoffCrossed(long checkTime) {
        long now = new Date().getTime();
        long cutoff = DayUtils.currentDayStartMillis() + cutoffOffsetHours * 60 * 60 * 1000;

        // check if cutoff is crossed
        return checkTime < cutoff && now > cutoff;
    }

    /**
     * Returns next cut off day in milliseconds
     */
    public static long nextCutoffMillis() {
        return currentDayStartMillis() + nextCutoffHours * 60 * 60 * 1000;
    }

}
