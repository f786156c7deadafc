/*
 * Text checks; isBlank trims before testing, so text of only spaces counts as blank.
 */
package com.belsaza.tpoflashcards.utils;

public class TextUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
