/*
 * Reads and writes app settings in the default SharedPreferences, with one static getter or setter
 * per setting, each fetching the preferences from the given context. Per-group settings append the
 * group number to a fixed key, so the new-words count for group 3 is stored under NEWWORDS3.
 * Setters use apply, so a value is visible in memory at once and written to disk in the
 * background. Getters fall back to a hard-coded default when a key was never written.
 */
package com.belsaza.tpoflashcards.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belsaza.tpoflashcards.R;

/**
 * Shared preference accessors.
 */
public class PrefsStore {

    /**
     * The key comes from a string resource, unlike most settings here, which use literal keys; the
     * default is 20 cards.
     */
    public static int getDailyCardCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.key_daily_card_pref), 20);
    }

    /**
     * Returns 20 for a group until setNewWordsCount stores a value for that group.
     */
    public static int getNewWordsCount(Context context, int group) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("NEWWORDS"+group, 20);
    }

    public static void setNightMode(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("NIGHT_MODE", value).apply();
    }

    /**
     * Stored as a long under LASTSEENWORDS plus the group, and read back by getLastSeenWords with
     * a default of 0.
     */
    public static void setLastSeenWords(Context context, int group, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("LASTSEENWORDS"+group, value).apply();
    }

    public static void setPremium(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("IS_PREMIUM", value).apply();
    }

    public static void setNewWordsCount(Context context, int group, int count) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("NEWWORDS"+group,count).apply();
    }

    public static boolean isPremium(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IS_PREMIUM", false);
    }

    /**
     * Hour and minute are separate keys, so setting one leaves the other at its stored value or
     * default; unset, the reminder time is 22:30.
     */
    public static int getNotificationHour(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("NOTIFICATION_HOUR", 22);
    }

    public static int getNotificationMinute(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("NOTIFICATION_MINUTE", 30);
    }

    public static void setNotificationHour(Context context, int hour) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("NOTIFICATION_HOUR", hour).apply();
    }

    /**
     * Defaults to 100 reviews for each group.
     */
    public static int getReviewWordsCount(Context context,int group) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("REVIEWWORDS"+group, 100);
    }

    public static void setReviewWordsCount(Context context, int group, int count) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("REVIEWWORDS"+group,count).apply();
    }

    public static void setNotificationMinute(Context context, int minute) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("NOTIFICATION_MINUTE", minute).apply();
    }

    /**
     * Both reminder and pronunciation default to on, and both keys come from string resources.
     */
    public static boolean isReminderEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_switch_reminder), true);
    }

    public static boolean isPronunciationEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(context.getString(R.string.key_checkbox_pronunciation_preference),true);
    }

    /**
     * Speech speed multiplier, 1.0 when never set.
     */
    public static float getTtsSpeechSpeed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat("TTS_SPEECH_SPEED", 1.0f);
    }

    public static void setTtsSpeechSpeed(Context context, float speed) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat("TTS_SPEECH_SPEED", speed).apply();
    }

    public static boolean isNightMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("NIGHT_MODE", false);
    }

    /**
     *
     * @return last seen time stored for the given group
     */
    public static long getLastSeenWords(Context context, int group) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("LASTSEENWORDS"+group, 0);
    }

    /**
     * Both help flags start true and become false through markFirstHelpSeen and
     * markSecondHelpSeen; no method here sets them back to true.
     */
    public static boolean isFirstHelp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IS_FIRST_HELP", true);
    }

    public static boolean isSecondHelp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IS_SECOND_HELP", true);
    }

    public static void markFirstHelpSeen(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("IS_FIRST_HELP", false).apply();
    }

    public static void markSecondHelpSeen(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("IS_SECOND_HELP", false).apply();
    }

    /**
     * Returns an empty string for a missing key.
     */
    public static String getStringPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setStringPref(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void removeBooleanPref(Context context, String key) {
        final SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(context);
        // Removes the key only when its stored value is a Boolean, so a string or number stored
        // under the same name is kept. A missing key yields null, which fails instanceof, so
        // nothing is removed.
        if (shp.getAll().get(key) instanceof Boolean) {
            shp.edit().remove(key).apply();
        }
    }
}
