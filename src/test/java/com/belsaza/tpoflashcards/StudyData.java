/*
 * Static helpers shared by the tests. They switch the JVM-wide time zone and reach the Robolectric
 * application and its default preferences. They also read and write the stats table through the
 * app's content provider, so tests take the same path the screens use. values and clickText let
 * tests state rows and taps compactly.
 */
package com.belsaza.tpoflashcards;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsaza.tpoflashcards.data.words.TpoContract;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Test helpers: the clock's time zone, preferences and the stats rows as the provider serves them.
 */
public class StudyData {

    /**
     * DayUtils recomputes the day's counts only after 04:00 local time: this picks a default time zone
     * in which it is about noon now.
     */
    public static void useNoonTimeZone() {
        // The offset puts local time at noon: at 15:00 UTC it picks GMT-3, at 00:00 GMT+12 and at
        // 23:00 GMT-11, all valid zone ids.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // setDefault changes the zone for the whole JVM, including any later tests.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** The stats row of the card of the word with the given id. */
    public static ContentValues card(int fid) {
        Cursor cursor = app().getContentResolver().query(TpoContract.Stats.statsUri, null, "fid = ?",
                new String[]{String.valueOf(fid)}, null);
        // The row must exist; the first match is copied into the values.
        cursor.moveToFirst();
        ContentValues row = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, row);
        cursor.close();
        return row;
    }

    /** Writes the given values to the cards that match the selection, through the provider. */
    public static int updateCards(ContentValues values, String selection, String... args) {
        // Returns how many rows changed; a null selection updates every card.
        return app().getContentResolver().update(TpoContract.Stats.statsUri, values, selection, args);
    }

    public static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // Arguments alternate key and value, and each value is stored as its text, so a long
            // such as tenDaysAgo arrives as digits; an odd count throws
            // ArrayIndexOutOfBoundsException.
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    /** Clicks the view under root that shows the given text. */
    public static void clickText(View root, String text) {
        View found = findText(root, text);
        if (found == null) {
            // A missing label fails the test at once with the text that was sought.
            throw new AssertionError("No view shows " + text);
        }
        found.performClick();
    }

    /**
     * Searches depth-first in child order and returns the first view whose whole text equals the
     * target.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
