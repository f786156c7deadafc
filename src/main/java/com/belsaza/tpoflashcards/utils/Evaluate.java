/*
 * Small formulas over topic counts: topicFMeasure builds on topicPercision, which builds on
 * topicCount.
 */
package com.belsaza.tpoflashcards.utils;

/**
 * Measures of how well the topics are known.
 */
public class Evaluate {

    /**
     * Number of topics for the given number of tests, at least one.
     */
    public static int topicCount(int tests) {
        return Math.max(tests, 1);
    }

    /**
     * Precision over the given number of topics.
     */
    public static double topicPercision(int topics) {
        return 1.0 / topicCount(topics);
    }

    /**
     * F-measure of the precision over the given topics with full recall.
     */
    public static double topicFMeasure(int topics) {
        // With 4 topics the precision is 0.25, so the result is 0.5 / 1.25 = 0.4.
        double precision = topicPercision(topics);
        return 2 * precision / (precision + 1);
    }

    /**
     * Log-scaled term frequency weight.
     */
    public static double topicTf(double count) {
        // The absolute value makes -3 and 3 both give 1 + ln 4; a count of 0 gives 1.
        return 1 + Math.log(1 + Math.abs(count));
    }
}
