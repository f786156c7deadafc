/*
 * Counts rows of the stats table through the content resolver. Each method queries the same stats
 * URI with its own selection, takes the row count of the cursor and closes it. Most counts filter
 * by the group id bound to groupval. The due count instead walks the rows and compares the days
 * since the last view against each card's interval, using the next cutoff from DayUtils. The
 * new-card count is capped by the daily card setting from PrefsStore. Methods that take only the
 * cursor's count treat a null cursor as zero rows.
 */
package com.belsaza.tpoflashcards.data.words;

import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.belsaza.tpoflashcards.utils.DayUtils;
import com.belsaza.tpoflashcards.utils.PrefsStore;

public class ReviewCounts {

    /**
     * Projection shared by all queries. Only countDueCards reads columns by name (lastval and
     * interval), so those two must stay in the list; the other methods use just the row count.
     */
    private static final String[] columns = {
            "stats._id",
            "fid",
            "nview",
            "interval",
            "lastval",
            "groupval",
            "typeval",
            "n",
            "efactor",
            "burned"
    };

    /**
     * Counts rows with typeval 1 across all groups, since no group filter is applied.
     */
    public static boolean isReviewLimitExceeded(FragmentActivity activity, int max) {
        String selection = "typeval = ?";
        String[] selValues = {"1"};
        int numRows = 0;
        final Uri uri =  TpoContract.Stats.statsUri;
        Cursor cursor = activity.getContentResolver().query(uri,
                columns, selection, selValues, null);

        if (cursor != null) {
            numRows =  cursor.getCount();
            cursor.close();
        }

        // Strictly greater than: with max 10, eleven matching rows give true and ten give false.
        return numRows > max;
    }


    /**
     * Counts cards of the group whose type is 1.
     *
     * @param groupId specifies id of the deck
     * @return int
     */
    public static int countCheckedCards(int groupId, FragmentActivity activity) {
        String selection = "groupval = ? AND typeval = ?";
        String[] sel    = {String.valueOf(groupId), "1"};
        int numRows     = 0;

        Uri uri = TpoContract.Stats.statsUri;
        Cursor cursor = activity.getContentResolver().query(uri,
                columns, selection, sel, null);

        if (cursor != null) {
            numRows = cursor.getCount();
            cursor.close();
        }

        return numRows;
    }

    /**
     * Counts all cards of the group.
     *
     * @param groupId specifies id of the deck
     */
    public static int countGroupCards(int groupId, FragmentActivity activity) {
        int numRows = 0;
        String selection = "groupval = ?";
        String[] seen    = {String.valueOf(groupId)};

        Uri uri = TpoContract.Stats.statsUri;
        Cursor cursor = activity.getContentResolver().query(uri,
                columns, selection, seen, null);
        if (cursor != null) {
            numRows = cursor.getCount();
            cursor.close();
        }

        return numRows;
    }

    /**
     * Counts cards of the group with more than 3 repetitions.
     *
     * @param groupId specifies id of the deck
     */
    public static int countMatureCards(int groupId , FragmentActivity activity) {
        int numRows = 0;
        String selection = "groupval = ? AND n > ?";
        String[] seen    = {String.valueOf(groupId) ,"3"};

        Uri uri = TpoContract.Stats.statsUri;
        Cursor cursor = activity.getContentResolver().query(uri,
                columns, selection, seen, null);
        if (cursor != null) {
            numRows = cursor.getCount();
            cursor.close();
        }

        return numRows;
    }

    // Counts due cards of the group, capped at 100
    public static int countDueCards(int groupId, FragmentActivity activity) {
        int numRows = 0;
        // Only rows with lastval above 0 and burned 0 are candidates, so never-viewed and burned
        // cards are left out of the due count.
        String selection =  "groupval = ? AND lastval > ? AND burned = ?";
        String[] seen = {String.valueOf(groupId), "0", "0"};

        Uri uri = TpoContract.Stats.statsUri;
        Cursor cursor = activity.getContentResolver().query(uri, columns, selection, seen, null);

        try {
            // Computed once before the loop, so every row is measured against the same instant: 28
            // hours after the start of the current day.
            final long nextPendingCutoff = DayUtils.nextCutoffMillis();
            while (cursor.moveToNext()) {
                final long lastSeenCard = cursor.getLong(cursor.getColumnIndex("lastval"));
                final int currentCardValue = cursor.getInt(cursor.getColumnIndex("interval"));

                // Whole days between the cutoff and lastval, truncated by integer division.
                // Example: a lastval 2.5 days before the cutoff gives 2, so a card with interval 2
                // counts and one with interval 3 does not. The divisor, 86,400,000, fits in an
                // int.
                if (Math.abs(nextPendingCutoff - lastSeenCard) / (24 * 60 * 60 * 1000) >= currentCardValue) {
                    // Card is added
                    numRows++;
                }

                // Scanning stops at the 100th due card, so the result never exceeds 100.
                if (numRows == 100) {
                    break;
                }
            }
        } finally {
            // Runs even if a getter throws, so the cursor is closed on every path out of the loop.
            cursor.close();
        }

        return numRows;
    }


    /**
     * Counts new, unburned cards of the group, limited to the daily card count.
     * @param groupId which group to count from
     * @return Number of new cards at current time
     */
    public static int countNewCardsLimited(int groupId, FragmentActivity activity) {
        int numRows = 0;

        // Daily limit from preferences, 20 when never set.
        int limit = PrefsStore.getDailyCardCount(activity.getBaseContext());

        String selection = "groupval = ? AND typeval = ? AND burned = ?";
        String[] seen    = {String.valueOf(groupId), "0", "0"};
        // The limit rides in the sort-order argument; with the default it reads "typeval ASC limit
        // 20".
        String sortOrder = "typeval ASC limit " + limit;

        Uri uri = TpoContract.Stats.statsUri;
        Cursor cursor = activity.getContentResolver().query(uri, columns, selection, seen, sortOrder);
        if (cursor != null) {
            numRows = cursor.getCount();
            cursor.close();
        }

        // Caps the result at the limit even if more rows come back; for example, 35 rows with a
        // limit of 20 give 20.
        return Math.min(numRows, limit);
    }

    // Counts new, unburned cards of the group without a limit
    public static int countUnburnedCards(int groupId, FragmentActivity activity) {
        // Same selection as countNewCardsLimited but with no limit, so it returns the full number
        // of new, unburned cards in the group.
        int numRows = 0;
        final String selection = "groupval = ? AND typeval = ? AND burned = ?";
        final String[] seen    = {String.valueOf(groupId), "0", "0"};

        final Uri uri = TpoContract.Stats.statsUri;
        Cursor cursor = activity.getContentResolver().query(uri,
                columns, selection, seen, null);
        if (cursor != null) {
            numRows = cursor.getCount();
            cursor.close();
        }

        return numRows;
    }
}
