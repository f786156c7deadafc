package com.belsaza.tpoflashcards.data.words;

/**
 * Study state of one card, a row of the stats table. Constructor order is id, wordId, views,
 * interval, lastSeen, group, type, repetitions, easeFactor, which differs from field order. Swapping
 * two int arguments still compiles.
 */
public class WordStats {
    private int views;
    private int wordId;
    private int id;
    private int group;
    private int interval;
    private long lastSeen;
    private int repetitions;
    private double easeFactor;
    private int type;

    public WordStats() {
    }

    public WordStats(int id, int wordId, int views, int interval, long lastSeen, int group, int type, int repetitions, double easeFactor) {
        this.easeFactor = easeFactor;
        this.wordId = wordId;
        this.id = id;
        this.group = group;
        this.interval = interval;
        this.lastSeen = lastSeen;
        this.repetitions = repetitions;
        this.views = views;
        this.type = type;
    }


    public double getEaseFactor() {
        return easeFactor;
    }

    public void setEaseFactor(double easeFactor) {
        this.easeFactor = easeFactor;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getWordId() {
        return wordId;
    }

    public void setRepetitions(int repetitions) {
        this.repetitions = repetitions;
    }

    public int getInterval() {
        return interval;
    }

    public int getRepetitions() {

        return repetitions;
    }

    public int getViews() {
        return views;
    }

    public int getType() {
        return type;
    }

}
