/*
 * Defines content URIs under one authority for a words table and a stats table. Each table has
 * helpers that read the row id back from a URI; stats also has one that builds such a URI.
 */
package com.belsaza.tpoflashcards.data.words;

import android.net.Uri;
import android.provider.BaseColumns;

public class TpoContract {
    public static final Uri contentUri = Uri.parse("content://com.belsaza.tpoflashcards");

    public static final class Words implements BaseColumns {
        public static final Uri wordsUri = contentUri.buildUpon().appendPath("words").build();

        public static String getWordId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static final class Stats implements BaseColumns {
        public static final Uri statsUri = contentUri.buildUpon().appendPath("stats").build();

        public static Uri buildStatsUri(String id) {
            return statsUri.buildUpon().appendPath(id).build();
        }

        public static String getStatsId(Uri uri) {
            return uri.getPathSegments().get(1);
        }


    }

}
