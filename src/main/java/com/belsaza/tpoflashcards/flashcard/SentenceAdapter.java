/*
 * Binds a list of sentence strings to the platform's one-line list row, one row per string.
 */
package com.belsaza.tpoflashcards.flashcard;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each example sentence of a word as one row.
 */
public class SentenceAdapter extends ArrayAdapter<String> {

    public SentenceAdapter(Context context, List<String> sentences) {
        super(context, android.R.layout.simple_list_item_1, sentences);
    }
}
