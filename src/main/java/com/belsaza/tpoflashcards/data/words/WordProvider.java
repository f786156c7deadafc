/*
 * Gives read access to two SQLite tables, stats and words, through a content provider, and lets
 * update change the whole stats table, one stats row or one words row. A static UriMatcher sorts
 * each request uri into a whole-table or single-row code. query and update branch on that code,
 * and getType maps it to a dir or item MIME type. Both tables share one database helper created in
 * onCreate, so onCreate must run before any query or update. Query cursors watch the request uri,
 * and an update that changes rows calls notifyChange on that same uri. insert returns null and
 * delete returns 0.
 */
package com.belsaza.tpoflashcards.data.words;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;


public class WordProvider extends ContentProvider {

    /**
     * Codes returned by uriMatcher.match: the hundreds digit picks the table, and the last digit
     * says whether the uri names one row.
     */
    private static final int STATS = 100;
    private static final int STATS_WITH_ID = 101;
    private static final int WORDS = 200;
    private static final int WORDS_WITH_ID = 201;

    /**
     * Built once when the class loads. A uri that fits none of the four patterns gives NO_MATCH,
     * which each switch below turns into UnsupportedOperationException (getType throws after its
     * switch).
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * The shared static builders hold only the table name, so every other clause is passed in on
     * each call.
     */
    private static final SQLiteQueryBuilder statsQueryBuilder;

    static {
        statsQueryBuilder = new SQLiteQueryBuilder();
        statsQueryBuilder.setTables("stats");
    }

    private static final SQLiteQueryBuilder wordsQueryBuilder;

    static {
        wordsQueryBuilder = new SQLiteQueryBuilder();
        wordsQueryBuilder.setTables("words");
    }

    /**
     * "*" matches any single text segment, so stats/abc is accepted as STATS_WITH_ID and its id is
     * passed on as a string, while a deeper path such as stats/5/x matches nothing.
     */
    static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = "com.belsaza.tpoflashcards";
        matcher.addURI(authority, "stats", STATS);
        matcher.addURI(authority, "stats/*", STATS_WITH_ID);
        matcher.addURI(authority, "words", WORDS);
        matcher.addURI(authority, "words/*", WORDS_WITH_ID);
        return matcher;
    }

    /**
     * Any caller selection and selectionArgs are dropped here; the id from the uri is bound as the
     * only argument, so at most the rows with that _id come back.
     */
    private Cursor queryStatById(Uri uri, String[] projection, String sortOrder) {
        String statsId = TpoContract.Stats.getStatsId(uri);
        String where = "stats._id = ? ";
        return statsQueryBuilder.query(dbHelper.getReadableDatabase(), projection, where, new String[]{statsId}, null, null, sortOrder);
    }

    private Cursor queryWordById(Uri uri, String[] projection, String sortOrder) {
        String wordId = TpoContract.Words.getWordId(uri);
        String where = "words._id = ? ";
        return wordsQueryBuilder.query(dbHelper.getReadableDatabase(), projection, where, new String[]{wordId}, null, null, sortOrder);
    }
    
    /**
     * Set in onCreate; each query and update opens the database through it.
     */
    private TpoDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new TpoDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case STATS: {
                cursor = statsQueryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }
            case STATS_WITH_ID: {
                cursor = queryStatById(uri, projection, sortOrder);
                break;
            }
            case WORDS: {
                cursor = wordsQueryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }
            case WORDS_WITH_ID: {
                cursor = queryWordById(uri, projection, sortOrder);
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Ties the cursor to the requested uri, so a later notifyChange from update on that same
        // uri marks this cursor as changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Whole-table uris get dir types and single-row uris get item types.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case STATS: {
                return "vnd.android.cursor.dir/com.belsaza.tpoflashcards/stats";
            }
            case STATS_WITH_ID: {
                return "vnd.android.cursor.item/com.belsaza.tpoflashcards/stats";
            }
            case WORDS: {
                return "vnd.android.cursor.dir/com.belsaza.tpoflashcards/words";
            }
            case WORDS_WITH_ID: {
                return "vnd.android.cursor.item/com.belsaza.tpoflashcards/words";
            }
        }
        throw new UnsupportedOperationException("Unknown Uri: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Opened before the uri is checked, so an unknown uri still opens the writable database
        // before the exception.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = null;
        switch (uriMatcher.match(uri)) {
            // A STATS_WITH_ID uri adds its id segment to the caller's selection, bound as an
            // argument, so it changes that row alone.
            case STATS_WITH_ID:
                selection = DatabaseUtils.concatenateWhere(selection, "stats._id = ?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{TpoContract.Stats.getStatsId(uri)});
            // Reached directly and by fall-through from STATS_WITH_ID, which needs only the table
            // name set here.
            case STATS: {
                tableName = "stats";
                break;
            }
            case WORDS_WITH_ID: {
                selection = DatabaseUtils.concatenateWhere(selection, "words._id = ?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{TpoContract.Words.getWordId(uri)});
                tableName = "words";
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown Uri: " + uri);
        }

        // On the plain stats uri a null selection updates every row of the table.
        int updated = db.update(tableName, values, selection, selectionArgs);
        // Observers are notified only when at least one row changed.
        if (updated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return updated;
    }
}
