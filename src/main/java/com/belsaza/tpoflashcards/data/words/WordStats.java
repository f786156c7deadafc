package com.belsaza.tpoflashcards.data.words;

/**
 * Per-group study counters. Constructor order is unseen, total, mastered, review, lastSeen,
 * attempts, learned, hard, ratio, which differs from field order. Swapping two int arguments still
 * compiles.
 */
public class WordStats {
    private int mastered;
    private int total;
    private int unseen;
    private int attempts;
    private int review;
    private long lastSeen;
    private int hard;
    private double ratio;
    private int learned;

    public WordStats() {
    }

    public WordStats(int unseen, int total, int mastered, int review, long lastSeen, int attempts, int learned, int hard, double ratio) {
        this.ratio = ratio;
        this.total = total;
        this.unseen = unseen;
        this.attempts = attempts;
        this.review = review;
        this.lastSeen = lastSeen;
        this.hard = hard;
        this.mastered = mastered;
        this.learned = learned;
    }


    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public int getTotal() {
        return total;
    }

    public void setHard(int hard) {
        this.hard = hard;
    }

    public int getReview() {
        return review;
    }

    public int getHard() {

        return hard;
    }

    public int getMastered() {
        return mastered;
    }

    public int getLearned() {
        return learned;
    }

}
