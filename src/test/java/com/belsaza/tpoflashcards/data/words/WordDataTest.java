/*
 * Checks the content provider over the bundled word database through the app's ContentResolver, as
 * app code would use it: queries by collection and by id, MIME types, updates, refused operations,
 * and replacing an older database file. It then checks the counts ReviewCounts derives from the
 * stats rows of a group. The tests change rows through StudyData.updateCards and read them back
 * with card(fid), then compare the results with the shipped data, such as five stats rows in group
 * 4 and fid 7 sitting in group 2.
 */
package com.belsaza.tpoflashcards.data.words;

import static com.belsaza.tpoflashcards.StudyData.app;
import static com.belsaza.tpoflashcards.StudyData.card;
import static com.belsaza.tpoflashcards.StudyData.updateCards;
import static com.belsaza.tpoflashcards.StudyData.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;

import com.belsaza.tpoflashcards.StudyData;
import com.belsaza.tpoflashcards.utils.CipherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Job 18 and the counts that rest on it: the provider over the shipped database, and how
 * ReviewCounts counts a group's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class WordDataTest {

    /**
     * One day in milliseconds (24 × 60 × 60 × 1000 = 86,400,000), used to move lastval into the
     * past. The 24L keeps every product and the subtraction from the current time in long
     * arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * ReviewCounts takes this activity as its context. setup() has already taken it through
     * create, start and resume.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final ContentResolver resolver = app().getContentResolver();

    @Test
    public void providerServesTheShippedWordsAndStatsByUri() throws Exception {
        // Of the shipped stats rows, five carry groupval 4, so the selection is applied on the
        // collection uri.
        Cursor stats = resolver.query(TpoContract.Stats.statsUri, null, "groupval = ?", new String[]{"4"}, null);
        assertEquals(5, stats.getCount());
        stats.close();
        // An id uri filters by its id alone; the caller's selection is dropped.
        Cursor one = resolver.query(TpoContract.Stats.buildStatsUri("7"), new String[]{"fid", "groupval"},
                "groupval = ?", new String[]{"4"}, null);
        // Row 7's groupval is 2, so applying the "groupval = 4" selection would have left the
        // cursor empty and moveToFirst would have returned false.
        assertTrue(one.moveToFirst());
        assertEquals(7, one.getInt(0));
        assertEquals(2, one.getInt(1));
        one.close();

        // Builds the item uri by appending the id segment by hand, which reaches the same match as
        // a helper-built id uri.
        Cursor word = resolver.query(TpoContract.Words.wordsUri.buildUpon().appendPath("16").build(),
                new String[]{"word"}, null, null, null);
        word.moveToFirst();
        // The word column holds hex text; buildToken turns it back into JSON, which Jackson then
        // maps onto Word.
        Word nomadic = new com.fasterxml.jackson.databind.ObjectMapper()
                .readValue(CipherUtils.buildToken(word.getString(0)), Word.class);
        word.close();
        assertEquals("nomadic", nomadic.getWord());
        assertEquals(2, nomadic.getSentences().size());

        // A collection uri gives the dir type and an id uri gives the item type, and both carry
        // the authority and table name.
        assertEquals("vnd.android.cursor.dir/com.belsaza.tpoflashcards/stats", resolver.getType(TpoContract.Stats.statsUri));
        assertEquals("vnd.android.cursor.item/com.belsaza.tpoflashcards/words",
                resolver.getType(TpoContract.Words.wordsUri.buildUpon().appendPath("3").build()));
    }

    @Test
    public void providerUpdatesByIdAndSelectionAndRefusesOtherUris() {
        // An id uri changes its own row alone, and only where the caller's selection also holds.
        assertEquals(1, resolver.update(TpoContract.Stats.buildStatsUri("2"), values("nview", 3), null, null));
        // Row 2 meets the selection but is not row 999, so nothing changes, and row 2 keeps the
        // nview 3 set just before.
        assertEquals(0, resolver.update(TpoContract.Stats.buildStatsUri("999"), values("nview", 4), "fid = ?", new String[]{"2"}));
        assertEquals(3, (int) card(2).getAsInteger("nview"));
        // Row 1 is touched by neither id update, so it still holds its shipped value.
        assertEquals(0, (int) card(1).getAsInteger("nview"));
        // The returned count is the number of rows matched: fids 1 and 2 both satisfy "fid <= 2".
        assertEquals(2, updateCards(values("nview", 5), "fid <= ?", "2"));
        try {
            // The words table has no collection-wide update, so the provider throws instead of
            // returning 0.
            resolver.update(TpoContract.Words.wordsUri, values("word", "x"), null, null);
            fail("words are updated only by id");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // A path the provider does not know fails even for a read, so a bad uri surfaces as an
            // exception and not as an empty cursor.
            resolver.query(TpoContract.contentUri.buildUpon().appendPath("notes").build(), null, null, null, null);
            fail("unknown uri");
        } catch (UnsupportedOperationException expected) {
        }
        // Insert and delete are not supported, but they fail quietly, with null and 0, instead of
        // throwing like the unknown uri.
        assertEquals(null, resolver.insert(TpoContract.Stats.statsUri, values("fid", 1)));
        assertEquals(0, resolver.delete(TpoContract.Stats.statsUri, null, null));
    }

    @Test
    public void anOlderDatabaseIsReplacedByTheShippedOne() {
        // The provider opens the file under this name, so a database planted here first is the one
        // it finds.
        File path = app().getDatabasePath("tpowords.db");
        path.getParentFile().mkdirs();
        // The planted database has version 1, a stats table without nview and a single row, and it
        // is closed before any query so the provider can open the file itself.
        SQLiteDatabase older = SQLiteDatabase.openOrCreateDatabase(path, null);
        older.execSQL("CREATE TABLE stats (_id INTEGER PRIMARY KEY, fid INTEGER, groupval INTEGER)");
        older.execSQL("INSERT INTO stats (fid, groupval) VALUES (1, 1)");
        older.setVersion(1);
        older.close();

        Cursor stats = resolver.query(TpoContract.Stats.statsUri, null, null, null, null);
        // Twenty rows is the shipped table and not the one planted row, so the lower version led
        // to the file being replaced.
        assertEquals(20, stats.getCount());
        stats.close();
        // The update succeeds only because the replaced table has the nview column that the
        // planted schema lacked.
        assertEquals(1, resolver.update(TpoContract.Stats.buildStatsUri("3"), values("nview", 2), null, null));
        assertEquals(2, (int) card(3).getAsInteger("nview"));
    }

    @Test
    public void dueCardsAreCheckedUnburnedCardsWhoseIntervalHasPassed() {
        long now = System.currentTimeMillis();
        // Fid 1 is checked and was last seen 10 days ago with a 3-day interval, so it is due.
        updateCards(values("typeval", 1, "lastval", now - 10 * DAY, "interval", 3), "fid = ?", "1");
        // Fid 2 has the same history but a 30-day interval, so it is not due yet.
        updateCards(values("typeval", 1, "lastval", now - 10 * DAY, "interval", 30), "fid = ?", "2");
        // Fid 3 has passed its 1-day interval but is burned, so it is left out.
        updateCards(values("typeval", 1, "lastval", now - 10 * DAY, "interval", 1, "burned", 1), "fid = ?", "3");
        // Only the interval changes here; the card stays unchecked, so an interval of 0 does not
        // make it due.
        updateCards(values("interval", 0), "fid = ?", "4");
        // Of the cards above, only fid 1 counts for group 1; group 2 was left unchecked and has
        // none due.
        assertEquals(1, ReviewCounts.countDueCards(1, activity));
        assertEquals(0, ReviewCounts.countDueCards(2, activity));
    }

    @Test
    public void newCardsAreUncheckedUnburnedAndCappedByTheDailyCount() {
        // Fid 6 becomes checked and fid 7 burned, which leaves three of group 2's cards that count
        // as new.
        updateCards(values("typeval", 1), "fid = ?", "6");
        updateCards(values("burned", 1), "fid = ?", "7");
        assertEquals(3, ReviewCounts.countNewCardsLimited(2, activity));
        assertEquals(3, ReviewCounts.countUnburnedCards(2, activity));
        // The daily card count is stored under the key from the string resource. apply() changes
        // the in-memory preferences at once, so the next count sees the cap of 2.
        StudyData.prefs().edit().putInt(app().getString(com.belsaza.tpoflashcards.R.string.key_daily_card_pref), 2).apply();
        // The daily cap of 2 now limits the new count, while the unburned count has no cap and
        // stays at 3.
        assertEquals(2, ReviewCounts.countNewCardsLimited(2, activity));
        assertEquals(3, ReviewCounts.countUnburnedCards(2, activity));
    }

    @Test
    public void groupCountsAndTheFreeLimit() {
        // Fids 1 and 2 are checked with n 4 and fid 3 with n 3, and all three are in group 1.
        updateCards(values("typeval", 1, "n", 4), "fid <= ?", "2");
        updateCards(values("typeval", 1, "n", 3), "fid = ?", "3");
        // Group 1 holds five cards, three of them checked; only the two with n 4 count as mature,
        // and the one with n 3 does not.
        assertEquals(5, ReviewCounts.countGroupCards(1, activity));
        assertEquals(3, ReviewCounts.countCheckedCards(1, activity));
        assertEquals(2, ReviewCounts.countMatureCards(1, activity));
        assertEquals(0, ReviewCounts.countCheckedCards(2, activity));
        // The limit is passed only by more checked cards than it allows.
        assertTrue(ReviewCounts.isReviewLimitExceeded(activity, 2));
        assertFalse(ReviewCounts.isReviewLimitExceeded(activity, 3));
    }
}
