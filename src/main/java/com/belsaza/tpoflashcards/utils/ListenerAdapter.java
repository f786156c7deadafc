/*
 * No-op versions of all three Listener callbacks, so subclasses override only the ones they need.
 */
package com.belsaza.tpoflashcards.utils;

public abstract class ListenerAdapter implements Observable.Listener {
    @Override
    public void onAttached(final Observable owner) {
    }
    @Override
    public void onDetached(final Observable owner) {
    }
    @Override
    public void onChanged(final Observable owner) {
    }
}
