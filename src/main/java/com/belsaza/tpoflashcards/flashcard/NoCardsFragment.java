/*
 * Inflates the empty-deck layout as this fragment's whole view; it keeps no state and sets no
 * listeners.
 */
package com.belsaza.tpoflashcards.flashcard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsaza.tpoflashcards.R;

/**
 * Shown by FlashCardActivity when the deck is empty from the start.
 */
public class NoCardsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(R.layout.fragment_no_cards, container, false);
    }
}
