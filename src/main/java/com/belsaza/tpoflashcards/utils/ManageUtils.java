/*
 * Integer sum and left zero-padding helpers.
 */
package com.belsaza.tpoflashcards.utils;

/**
 * Small number and text helpers.
 */
public class ManageUtils {

    public static int add(int a, int b) {
        return a + b;
    }

    /**
     * Pads the text on the left with zeros to the given width.
     */
    public static String a(String text, int width) {
        StringBuilder padded = new StringBuilder(text);
        // Text already at or past the width comes back unchanged; "7" at width 3 becomes "007".
        while (padded.length() < width) {
            padded.insert(0, '0');
        }
        return padded.toString();
    }
}
