/*
 * Decides when to ask for a rating from two preference values, a rated flag and a launch counter.
 * The prompt is due once the counter reaches 8 while the flag is unset. Rating now or dismissing
 * sets the flag, which nothing here clears. Remind later resets the counter to 0, so eight more
 * increments are needed.
 */
package com.belsaza.tpoflashcards.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class RatingPrompt {

    public static void onRateNowClicked(Context context) {
        markRated(context);
    }

    public static void onRemindLaterClicked(Context context) {
        resetLaunchTimes(context);
    }

    public static void onRateDismissed(Context context) {
        markRated(context);
    }

    public static boolean shouldShowRatePrompt(Context context) {
        return !isRated(context)
                && getLaunchTimes(context) >= 8;
    }

    public static boolean isRated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IS_RATED", false);
    }

    public static void markRated(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("IS_RATED", true).apply();
    }

    public static int getLaunchTimes(Context context) {
        // The counter reads 2 when unset, so six increments from a fresh install reach 8.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("LAUNCH_TIMES", 2);
    }

    public static void incrementLaunchTimes(Context context) {
        int launchTimes = getLaunchTimes(context) + 1;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("LAUNCH_TIMES", launchTimes).apply();
    }

    public static void resetLaunchTimes(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("LAUNCH_TIMES", 0).apply();
    }
}
