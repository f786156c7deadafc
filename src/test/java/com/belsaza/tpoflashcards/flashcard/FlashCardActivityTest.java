/*
 * Drives FlashCardActivity under Robolectric through whole study sessions: opening a group from an
 * intent extra, flipping, answering, burning a word, pronouncing, recreating the screen and
 * handling an empty deck. It then checks the stats rows, the per-group counts in PrefsStore and
 * the views that each action leaves. Every helper that opens, flips or answers idles the main
 * looper afterwards, so posted and slightly delayed work has run before anything is asserted.
 * Before each test, setUp sets the time zone with StudyData.useNoonTimeZone, which StudyRulesTest
 * shows puts a time 9 hours back before the 04:00 cutoff, so the day boundary does not depend on
 * when the suite runs.
 */
package com.belsaza.tpoflashcards.flashcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belsaza.tpoflashcards.StudyData.app;
import static com.belsaza.tpoflashcards.StudyData.card;
import static com.belsaza.tpoflashcards.StudyData.clickText;
import static com.belsaza.tpoflashcards.StudyData.prefs;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsaza.tpoflashcards.R;
import com.belsaza.tpoflashcards.StudyData;
import com.belsaza.tpoflashcards.utils.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Jobs 3 (card help), 5-10: studying a group's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashCardActivityTest {

    /**
     * These are group 2's five shipped words; whichever one is drawn first must be among them.
     */
    private static final List<String> GROUP_2 =
            Arrays.asList("abundant", "migrate", "sediment", "fertile", "erosion");

    @Before
    public void setUp() {
        StudyData.useNoonTimeZone();
    }

    /**
     * The group number travels in the "GROUP" extra, the key the activity reads to pick its deck.
     */
    private static Intent group(int group) {
        return new Intent(app(), FlashCardActivity.class).putExtra("GROUP", group);
    }

    private static FlashCardActivity open(int group) {
        return open(group(group));
    }

    private static FlashCardActivity open(Intent intent) {
        // setup() runs create, start and resume; the idle that follows lets the first card finish
        // showing.
        FlashCardActivity activity = Robolectric.buildActivity(FlashCardActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs everything posted to the main looper, including posts delayed by up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(FlashCardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void flip(FlashCardActivity activity) {
        activity.findViewById(R.id.btn_flip).performClick();
        idle();
    }

    private static void answer(FlashCardActivity activity, int button) {
        activity.findViewById(button).performClick();
        idle();
    }

    private static int currentFid(FlashCardActivity activity) {
        // Reads the package-visible currentCard field, which is why this test sits in the
        // activity's package.
        return activity.currentCard.getWordId();
    }

    @Test
    public void studyShowsFrontAndBackSchedulesAnswersAndEndsWithTheDeck() {
        FlashCardActivity activity = open(2);
        // A fresh group 2 has five unseen cards and none due for review.
        assertEquals("5", text(activity, R.id.tv_header_new));
        assertEquals("0", text(activity, R.id.tv_header_review));
        String word = text(activity, R.id.tv_front_word);
        assertTrue(word, GROUP_2.contains(word));
        int fid = currentFid(activity);

        flip(activity);
        assertEquals(word, text(activity, R.id.tv_back_word));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_en_definition).getVisibility());
        // The definition's colour codes hold a '#', which WebView reads whole only from base64 data.
        ShadowWebView.LoadData definition = shadowOf((WebView) activity.findViewById(R.id.tv_back_en)).getLastLoadData();
        // Asserting base64 checks that the definition's '#' colour codes reach the WebView intact;
        // the decoded HTML must still contain the English definition.
        assertEquals("base64", definition.encoding);
        assertTrue(new String(Base64.decode(definition.data, Base64.DEFAULT), StandardCharsets.UTF_8)
                .contains(activity.getCurrentWord().getEn()));
        // The back lists the word's other forms and leaves out the word itself, so it shows one
        // fewer than getFaces(): three forms, for example, show two.
        List<String> faces = Arrays.asList(text(activity, R.id.tv_back_faces).split(", "));
        assertFalse(faces.contains(word));
        assertEquals(activity.getCurrentWord().getFaces().size() - 1, faces.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_synonyms).getVisibility());
        // The sentence list shows the two shipped sentences of this card.
        assertEquals(2, ((ListView) activity.findViewById(R.id.sentence_listview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_buttons_footer).getVisibility());
        // For a new card with ease 2.5, the buttons show 1, 4 and 10 days. These are the values
        // StudyRulesTest gets from computeInterval, written by formatDaysAsText as "n day" below
        // 31.
        assertEquals("1 day", text(activity, R.id.tv_hard));
        assertEquals("4 day", text(activity, R.id.tv_good));
        assertEquals("10 day", text(activity, R.id.tv_easy));

        // Good on a new card stores a 4-day interval, marks the card checked (typeval 1), sets n
        // and nview to 1, leaves the ease at 2.5 and stamps lastval with the current time.
        answer(activity, R.id.ll_good);
        ContentValues stored = card(fid);
        assertEquals(4, (int) stored.getAsInteger("interval"));
        assertEquals(1, (int) stored.getAsInteger("typeval"));
        assertEquals(1, (int) stored.getAsInteger("n"));
        assertEquals(1, (int) stored.getAsInteger("nview"));
        assertEquals(2.5, stored.getAsDouble("efactor"), 1e-9);
        assertTrue(System.currentTimeMillis() - stored.getAsLong("lastval") < 60_000);
        // The header and the stored per-group count both fall from 5 to 4, so the remaining new
        // count is kept in PrefsStore and not only on screen.
        assertEquals("4", text(activity, R.id.tv_header_new));
        assertEquals(4, PrefsStore.getNewWordsCount(app(), 2));
        // A card answered with something other than Again leaves the session, the next card is
        // drawn, and the front buttons come back.
        assertNotEquals(fid, currentFid(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.front_buttons_footer).getVisibility());

        // Four Easy answers clear the other four cards; the empty session then finishes the
        // activity and brings the stored count to 0.
        for (int left = 4; left > 0; left--) {
            flip(activity);
            answer(activity, R.id.ll_easy);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, PrefsStore.getNewWordsCount(app(), 2));
    }

    @Test
    public void firstFlipShowsTheCardHelpOnce() {
        FlashCardActivity activity = open(1);
        // The card help appears as an extra child of the window's decor view, so the child count
        // shows whether it is on screen.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int before = decor.getChildCount();
        flip(activity);
        assertEquals(before + 1, decor.getChildCount());
        // isSecondHelp still reads false after the first showing.
        assertFalse(PrefsStore.isSecondHelp(app()));
        View help = decor.getChildAt(before);
        // It takes two taps on the overlay to remove it and bring the child count back to where it
        // was.
        help.performClick();
        help.performClick();
        assertEquals(before, decor.getChildCount());

        // Flipping the next card adds no overlay, so the help shows only on the first flip.
        answer(activity, R.id.ll_easy);
        flip(activity);
        assertEquals(before, decor.getChildCount());
    }

    @Test
    public void againKeepsTheCardInTheSessionAndANoteComesBackOnItsNextShowing() {
        FlashCardActivity activity = open(3);
        int fid = currentFid(activity);
        String word = activity.getCurrentWord().getWord();
        flip(activity);
        ((TextView) activity.findViewById(R.id.et_notes)).setText("seen in the reading test");
        // Again resets the card to n 1 and a 1-day interval but keeps it in the session, so the
        // new count in the header stays at 5.
        answer(activity, R.id.ll_again);
        assertEquals(1, (int) card(fid).getAsInteger("n"));
        assertEquals(1, (int) card(fid).getAsInteger("interval"));
        assertEquals("5", text(activity, R.id.tv_header_new));

        // Answers Again until the first card comes round again; the cap of 200 tries turns a card
        // that never returns into a failed assertion instead of an endless loop.
        for (int tries = 0; tries < 200 && currentFid(activity) != fid; tries++) {
            flip(activity);
            answer(activity, R.id.ll_again);
        }
        assertEquals(word, text(activity, R.id.tv_front_word));
        flip(activity);
        // The note typed before answering Again shows up on the card's next back side, so the note
        // was saved along with the answer.
        assertEquals("seen in the reading test", text(activity, R.id.et_notes));
    }

    @Test
    public void burningAWordKeepsItOutOfLaterSessions() {
        FlashCardActivity activity = open(2);
        int fid = currentFid(activity);
        flip(activity);
        activity.findViewById(R.id.btn_delete).performClick();
        // The delete button only opens a confirm dialog; the word is burned once Yes is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        clickText(confirm.getWindow().getDecorView(), "Yes");
        idle();
        assertEquals(1, (int) card(fid).getAsInteger("burned"));
        assertEquals("4", text(activity, R.id.tv_header_new));

        // Twenty is more than the group holds, so the stored count does not limit the later
        // session, and its header still shows 4 because the burned card is left out.
        PrefsStore.setNewWordsCount(app(), 2, 20);
        FlashCardActivity later = open(2);
        assertEquals("4", text(later, R.id.tv_header_new));
        for (int left = 4; left > 0; left--) {
            // None of the four cards shown later is the burned one.
            assertNotEquals(fid, currentFid(later));
            flip(later);
            answer(later, R.id.ll_easy);
        }
    }

    @Test
    public void pronouncingSpeaksWhenSpeechIsReadyAndWarnsWhenItIsNot() {
        FlashCardActivity silent = open(4);
        // Speech has not been initialised here and no language was made available, so pronouncing
        // shows a caution dialog instead of speaking.
        silent.findViewById(R.id.btn_front_pronounce).performClick();
        Dialog caution = ShadowDialog.getLatestDialog();
        assertTrue(caution.isShowing());
        clickText(caution.getWindow().getDecorView(), "Ok");
        assertFalse(caution.isShowing());

        // Makes the shadow engine report US English as available, so setting the language after
        // init succeeds.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // Built without the open() helper, so no idling happens before the test calls onInit
        // itself.
        FlashCardActivity activity = Robolectric.buildActivity(FlashCardActivity.class, group(4)).setup().get();
        ShadowTextToSpeech speech = shadowOf(activity.getTts());
        // The speech engine answers after the card has shown; the setting is on by default, so the
        // first card is spoken then.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        String word = activity.getCurrentWord().getWord();
        assertEquals(word, speech.getLastSpokenText());
        speech.clearLastSpokenText();
        activity.findViewById(R.id.btn_front_pronounce).performClick();
        assertEquals(word, speech.getLastSpokenText());
        flip(activity);
        speech.clearLastSpokenText();
        activity.findViewById(R.id.btn_pronounce).performClick();
        assertEquals(word, speech.getLastSpokenText());
        answer(activity, R.id.ll_easy);
        // Answering moves to the next card, whose word is spoken on its own without a click.
        assertEquals(activity.getCurrentWord().getWord(), speech.getLastSpokenText());
    }

    @Test
    public void aRecreatedScreenKeepsTheCardUsable() {
        ActivityController<FlashCardActivity> controller =
                Robolectric.buildActivity(FlashCardActivity.class, group(2)).setup();
        idle();
        flip(controller.get());
        // The screen is recreated while the back is showing; the restored activity keeps the back
        // buttons and can still store an answer for its card.
        controller.recreate();
        idle();
        FlashCardActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_buttons_footer).getVisibility());
        int fid = currentFid(activity);
        answer(activity, R.id.ll_good);
        assertEquals(1, (int) card(fid).getAsInteger("typeval"));

        // With no cards left for today, the restored front has no word to speak.
        PrefsStore.setNewWordsCount(app(), 2, 0);
        controller.recreate();
        idle();
        activity = controller.get();
        // After the recreate with a count of 0, the activity has no card, so even a ready engine
        // is given nothing to speak.
        assertFalse(activity.hasCards());
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        shadowOf(activity.getTts()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        activity.findViewById(R.id.btn_front_pronounce).performClick();
        assertEquals(null, shadowOf(activity.getTts()).getLastSpokenText());
    }

    @Test
    public void infoBubbleTellsHowOftenTheWordAppears() {
        FlashCardActivity activity = open(1);
        flip(activity);
        activity.findViewById(R.id.btn_info).performClick();
        // The info bubble is the application's latest PopupWindow.
        PopupWindow bubble = shadowOf((android.app.Application) app()).getLatestPopupWindow();
        assertTrue(bubble.isShowing());
        // In BubbleBuilder the arrow view, when shown, is added before the text, so child 1 is the
        // TextView holding the message.
        String shown = ((TextView) ((ViewGroup) bubble.getContentView()).getChildAt(1)).getText().toString();
        assertTrue(shown, shown.contains("This word repeated " + activity.getCurrentWord().getCount() + " times"));
        assertTrue(shown, shown.contains("in " + activity.getCurrentWord().getFrequency() + " TPO tests."));
    }

    @Test
    public void emptyDeckOffersToAddMoreCards() {
        // A stored new count of 0 for group 1 makes the deck open empty.
        PrefsStore.setNewWordsCount(app(), 1, 0);
        FlashCardActivity empty = open(1);
        assertFalse(empty.hasCards());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.more_buttons_footer).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.front_buttons_footer).getVisibility());
        // The empty deck puts its "no cards" message as the first child of the container.
        TextView noCards = (TextView) ((ViewGroup) empty.findViewById(R.id.container)).getChildAt(0);
        assertTrue(noCards.getText().toString().contains("no cards"));

        // Add more finishes this screen, sets group 1's counts to 10 new and 40 review, and starts
        // the activity again with the intent opened below.
        empty.findViewById(R.id.btn_add_more).performClick();
        assertTrue(empty.isFinishing());
        assertEquals(10, PrefsStore.getNewWordsCount(app(), 1));
        assertEquals(40, PrefsStore.getReviewWordsCount(app(), 1));
        FlashCardActivity more = open(shadowOf(empty).getNextStartedActivity());
        assertTrue(more.hasCards());
        // Ten new cards are allowed, but group 1 holds only five, so the header shows 5.
        assertEquals("5", text(more, R.id.tv_header_new));

        PrefsStore.setNewWordsCount(app(), 1, 0);
        FlashCardActivity again = open(1);
        again.findViewById(R.id.btn_return_from_add_more).performClick();
        assertTrue(again.isFinishing());
        // Returning adds nothing: the raw NEWWORDS1 preference stays 0, and the -1 default would
        // show if the key were missing.
        assertEquals(0, prefs().getInt("NEWWORDS1", -1));
    }
}
