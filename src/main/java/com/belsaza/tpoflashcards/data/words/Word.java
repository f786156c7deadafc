/*
 * Holds one vocabulary entry as read from JSON: Jackson fills the private fields by their
 * @JsonProperty keys, and callers only read them through getters.
 */
package com.belsaza.tpoflashcards.data.words;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class Word implements Serializable {

    @JsonProperty("word")
    private String word;
    @JsonProperty("faces")
    private List<String> faces;
    @JsonProperty("en")
    private String en;
    @JsonProperty("synonyms")
    private String synonyms;
    @JsonProperty("sentences")
    private List<String> sentences;
    @JsonProperty("frequency")
    private int frequency;
    @JsonProperty("count")
    private int count;

    public String getSynonyms() {
        return synonyms;
    }

    /**
     * Jackson needs this no-argument constructor to create the object before it sets the annotated
     * fields.
     */
    public Word() {
    }

    public String getWord() {
        return word;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this Word.
     */
    public List<String> getFaces() {
        return faces;
    }

    public String getEn() {
        return en;
    }


    public List<String> getSentences() {
        return sentences;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getCount() {
        return count;
    }
}
