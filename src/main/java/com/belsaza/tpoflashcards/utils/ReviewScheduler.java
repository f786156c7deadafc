package com.belsaza.tpoflashcards.utils;

import com.belsaza.tpoflashcards.data.words.WordStats;

public class ReviewScheduler {

    public static int computeInterval(WordStats card, int repetition, int previousInterval) {

        int interval;
        if(repetition <= 2 && previousInterval < 4) {
                interval = 4;
        } else  {
            /**
             * Otherwise increase interval in proportion to ease factor
             */
            interval = (int) Math.round(previousInterval*card.getEaseFactor());
        }

        return interval;
    }

    public static void updateAfterReview(WordStats card) {

        switch (card.getRepetitions()) {

            case 1:
                card.setInterval(1);
                break;
            case 2:
                card.setInterval(4);
                break;
            default:
                card.setInterval((int) Math.round(card.getInterval() * card.getEaseFactor()));
                break;
        }
    }

    /**
     * Adjusts the ease factor of the card by the answer quality,
     * never letting it fall below 1.3.
     *
     * @param card card to update
     * @param ease answer quality
     */
    public static void adjustEase(WordStats card,int ease) {

        double easeStep = 0.1;
        double linearPenalty = 0.08;
        double quadraticPenalty = 0.02;

        double easeFactor = card.getEaseFactor() + (easeStep - (3-ease) * (linearPenalty + (3-ease)*quadraticPenalty));
        card.setEaseFactor((easeFactor < 1.3) ? 1.3 : easeFactor);
    }

    public static void applyReview(WordStats card, int ease) {
        adjustEase(card,ease);
        updateAfterReview(card);
    }

}
