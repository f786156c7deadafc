/*
 * Keeps a list of Listener callbacks that is created on the first add and set back to null when
 * the last listener is removed. copy and clone return a shallow clone whose list is a new list
 * holding the same listener objects. Adding to or removing from the copy's list therefore leaves
 * the original's list unchanged.
 */
package com.belsaza.tpoflashcards.utils;

import java.util.ArrayList;

public abstract class Observable implements Cloneable {
    /**
     * Null means no listeners, so getListeners can return null.
     */
    ArrayList<Listener> listeners = null;

    public void addListener(Listener listener) {
        if (listeners == null) {
            listeners = new ArrayList<Listener>();
        }
        listeners.add(listener);
    }

    public ArrayList<Listener> getListeners() {
        return listeners;
    }

    public void removeListener(Listener listener) {
        if (listeners == null) {
            return;
        }

        listeners.remove(listener);
        if (listeners.size() == 0) {
            listeners = null;
        }
    }

    public void reset() {

    }

    public Observable copy() {
        try {
            Observable o = (Observable) super.clone();
            if (listeners != null) {
                final ArrayList<Listener> copy = listeners;
                o.listeners = new ArrayList<Listener>();
                final int count = copy.size();
                for (int i = 0; i < count; i++) {
                    o.listeners.add(copy.get(i));
                }
            }
            return o;
        } catch (final CloneNotSupportedException e) {
            // Not reached in practice, since the class implements Cloneable.
            throw new AssertionError();
        }
    }

    @Override
    public Object clone() {
        return copy();
    }

    public interface Listener {
        void onAttached(Observable owner);

        void onDetached(Observable owner);

        void onChanged(Observable owner);
    }
}
