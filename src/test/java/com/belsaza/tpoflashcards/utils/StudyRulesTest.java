/*
 * Checks the scheduling and date rules on hand-built WordStats and fixed inputs, with no database
 * involved. The numbers asserted here are the same ones the study screen shows, such as the 1, 4
 * and 10 days on a new card's buttons.
 */
package com.belsaza.tpoflashcards.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belsaza.tpoflashcards.StudyData;
import com.belsaza.tpoflashcards.data.words.WordStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

/**
 * The rules that studying rests on: ReviewScheduler's intervals and ease floor, DayUtils' day texts
 * and cutoff, and how CipherUtils reads back a word's data.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyRulesTest {

    /**
     * Only the interval, the repetition count n and the ease vary; the other constructor arguments
     * stay fixed.
     */
    private static WordStats card(int interval, int n, double efactor) {
        return new WordStats(1, 1, 0, interval, 0L, 1, 1, n, efactor);
    }

    @Test
    public void computeIntervalGivesFourDaysEarlyAndGrowsByEaseLater() {
        assertEquals(4, ReviewScheduler.computeInterval(card(1, 0, 2.5), 1, 1));
        assertEquals(4, ReviewScheduler.computeInterval(card(1, 0, 2.5), 2, 3));
        assertEquals(10, ReviewScheduler.computeInterval(card(1, 0, 2.5), 2, 4));
        assertEquals(8, ReviewScheduler.computeInterval(card(1, 0, 2.5), 3, 3));
    }

    @Test
    public void applyReviewSetsTheIntervalByRepetitionAndKeepsTheEaseAboveItsFloor() {
        WordStats first = card(9, 1, 2.5);
        // At n 1, a 0 answer resets the interval to 1 and lowers the ease by 0.32, from 2.5 to
        // 2.18.
        ReviewScheduler.applyReview(first, 0);
        assertEquals(1, first.getInterval());
        assertEquals(2.18, first.getEaseFactor(), 1e-9);

        WordStats second = card(9, 2, 2.5);
        // A 3 answer at n 2 gives a 4-day interval and raises the ease by 0.1, to 2.6.
        ReviewScheduler.applyReview(second, 3);
        assertEquals(4, second.getInterval());
        assertEquals(2.6, second.getEaseFactor(), 1e-9);

        WordStats later = card(10, 3, 2.5);
        // At n 3 a 2 answer leaves the ease at 2.5, so the interval becomes 10 × 2.5 = 25.
        ReviewScheduler.applyReview(later, 2);
        assertEquals(25, later.getInterval());

        WordStats hard = card(10, 3, 1.35);
        // 1.35 − 0.32 = 1.03 falls below the floor and is raised to 1.3. At n 3 the interval does
        // not reset but becomes 10 × 1.3 = 13.
        ReviewScheduler.applyReview(hard, 0);
        assertEquals(1.3, hard.getEaseFactor(), 1e-9);
        assertEquals(13, hard.getInterval());
    }

    @Test
    public void formatDaysAsTextUsesDaysMonthsAndYears() {
        // The results fit months of 30.5 days and years of 365, with one decimal and no trailing
        // .0: 45 / 30.5 ≈ 1.5, 360 / 30.5 ≈ 11.8, 913 / 365 ≈ 2.5.
        assertEquals("30 day", DayUtils.formatDaysAsText(30));
        assertEquals("1 month", DayUtils.formatDaysAsText(31));
        assertEquals("1.5 month", DayUtils.formatDaysAsText(45));
        assertEquals("11.8 month", DayUtils.formatDaysAsText(360));
        assertEquals("1 year", DayUtils.formatDaysAsText(366));
        assertEquals("2.5 year", DayUtils.formatDaysAsText(913));
    }

    @Test
    public void cutoffIsCrossedOnlyForTimesBeforeTodaysFourOClock() {
        StudyData.useNoonTimeZone();
        long now = System.currentTimeMillis();
        assertTrue(DayUtils.isCutoffCrossed(0));
        // Near local noon, nine hours back lands around 03:00, before today's 04:00 cutoff, while
        // one hour back lands after it.
        assertTrue(DayUtils.isCutoffCrossed(now - 9L * 60 * 60 * 1000));
        assertFalse(DayUtils.isCutoffCrossed(now - 60 * 60 * 1000));
        assertFalse(DayUtils.isCutoffCrossed(now));

        // Before 04:00 local time no stored count is recomputed.
        int utcHour = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        // Picks a GMT offset that puts local time at 02:00. For example, at 10 UTC, (2 − 10 + 36)
        // % 24 − 12 = −8, and 10 − 8 = 2. The +36 keeps the operand of % positive, and the result
        // stays within −12 to +11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (2 - utcHour + 36) % 24 - 12)));
        assertFalse(DayUtils.isCutoffCrossed(0));
    }

    @Test
    public void buildTokenReadsBackTheHexTextOfAWord() {
        String json = "{\"word\":\"arid\",\"count\":5}";
        StringBuilder hex = new StringBuilder();
        // Writes each UTF-8 byte of the JSON as two upper-case hex digits, the form buildToken
        // reads back.
        for (byte b : json.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02X", b));
        }
        assertEquals(json, CipherUtils.buildToken(hex.toString()));
        assertEquals("", CipherUtils.buildToken(PlayStoreStrings.getEmptyValue()));
    }
}
