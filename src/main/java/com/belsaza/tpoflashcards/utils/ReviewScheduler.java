package com.belsaza.tpoflashcards.utils;

import com.belsaza.tpoflashcards.data.words.WordStats;

public class ReviewScheduler {

    public static int computeInterval(WordStats card, int answer, int delay) {

        int interval;
        if(answer <= 2 && delay < 4) {
                interval = 4;
        } else  {
            /**
             * Otherwise increase interval in proportion to ease factor
             */
            interval = (int) Math.round(delay*card.getRatio());
        }

        return interval;
    }

    public static void updateAfterReview(WordStats card) {

        int previous = card.getReview();

        switch (card.getHard()) {

            case 1:
                card.setReview(1);
                break;
            case 2:
                card.setReview(4);
                break;
            default:
                card.setReview((int) Math.round(card.getReview() * card.getRatio()));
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

        double answer1 = 0.1;
        double answer2 = 0.08;
        double answer3 = 0.02;

        double answer5 = card.getRatio() + (answer1 - (3-ease) * (answer2 + (3-ease)*answer3));
        card.setRatio((answer5 < 1.3) ? 1.3 : answer5);
    }

    public static void applyReview(WordStats card, int ease) {
        adjustEase(card,ease);
        updateAfterReview(card);
    }

}
