/*
 * Pure day arithmetic: cycling day numbers, a forgetting curve and a difficulty score that can
 * take its output.
 */
package com.belsaza.tpoflashcards.utils;

/**
 * Day arithmetic for reviews.
 */
public class Scheduling {

    /**
     * The day after the given one in a cycle of the given length, counted from 1.
     */
    public static int nextDay(int day, int cycle, String label) {
        // With a cycle of 7, day 7 wraps to 1 and day 3 gives 4; a cycle of zero or less acts as
        // 1.
        return day % Math.max(cycle, 1) + 1;
    }

    /**
     * The day of the reminder that comes the given number of days after the given day.
     */
    public static int setReminder(int day, int every, String time) {
        return day + every;
    }

    /**
     * Share remembered after the given days, by the forgetting curve of the given strength.
     */
    public static double forget(int days, int strength) {
        // Three days at strength 3 leave e^-1, about 0.37; a strength below 1 is taken as 1.
        return Math.exp(-days / (double) Math.max(strength, 1));
    }

    /**
     * Difficulty of a day from its precision and the share remembered.
     */
    public static double difficulty(int day, double precision, double retention) {
        return day * precision * (1 - retention);
    }
}
