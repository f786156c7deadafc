/*
 * Runs one flashcard study session for the word group passed in the "GROUP" intent extra. onCreate
 * restores the group's daily limits from PrefsStore, loads up to that many new cards and due
 * review cards from the stats provider into cardsById, picks a random card and adds the front
 * fragment, or a NoCardsFragment when there are none. advanceCard flips to a back fragment pushed
 * on the back stack, and the back-stack listener sets showingBack and swaps the footers. The
 * answer buttons on the back footer call recordAnswer, which writes the new schedule through the
 * provider and updates the counts, and then advanceCard shows the next card and pops the back
 * face. The fragments read the current word, speech state and counters through the public getters.
 */
package com.belsaza.tpoflashcards.flashcard;

import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.belsaza.tpoflashcards.R;
import com.belsaza.tpoflashcards.data.words.TpoContract;
import com.belsaza.tpoflashcards.data.words.Word;
import com.belsaza.tpoflashcards.data.words.WordStats;
import com.belsaza.tpoflashcards.utils.CipherUtils;
import com.belsaza.tpoflashcards.utils.DayUtils;
import com.belsaza.tpoflashcards.utils.PrefsStore;
import com.belsaza.tpoflashcards.utils.ReviewScheduler;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import unnamed.HighlightRect;
import unnamed.TutorialBuilder;
import unnamed.TutorialSequence;

public class FlashCardActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Order matters: loadCards reads columns 0 to 8 by position into the WordStats constructor,
     * and index 0, the stats row id, becomes the key in cardsById.
     */
    private static final String[] statsProjection = new String[]{
            "stats._id",
            "fid",
            "nview",
            "interval",
            "lastval",
            "groupval",
            "typeval",
            "n",
            "efactor",
            "burned"
    };
    /**
     * loadCurrentWord reads index 1, the word column, whose text goes through
     * CipherUtils.buildToken before JSON parsing into Word.
     */
    private static final String[] wordsProjection = new String[]{"words._id", "word"};
    ObjectMapper jsonMapper = new ObjectMapper();
    Word currentWord;
    /**
     * The same object that cardsById holds for currentCardId, so the setters called in
     * recordAnswer also change the entry in the map.
     */
    WordStats currentCard;
    boolean ttsReady = false;
    /**
     * Counts the cards picked by showNextCard; the front fragment auto-speaks only while this is
     * 1, that is, for the session's first card.
     */
    int cardsShown = 0;
    boolean ttsInitialized = false;
    private TextToSpeech tts;
    /**
     * Cleared by the front fragment after its delayed first pronunciation, so that attempt happens
     * once per session.
     */
    boolean pendingAutoSpeak = true;
    private boolean hasCards = false;
    private int group;
    /**
     * Starts as the daily limit from PrefsStore, becomes the number actually loaded, drops as
     * cards are answered or burned, and is saved back per group.
     */
    private int newCount;
    private int reviewCount;
    private int currentCardId;
    /**
     * Keyed by stats row id. New and due review cards share this map, and showNextCard picks an
     * entry by random index.
     */
    private SparseArray<WordStats> cardsById;
    private TextView nViewCountView;
    private TextView newCountView;
    private TextView reviewCountView;
    private TextView newTextView;
    private TextView reviewTextView;
    /**
     * Hard, good and easy intervals in days. updateFooters fills them when the back face shows,
     * and recordAnswer reads the one for its ease at index ease - 1.
     */
    int[] nextIntervals = new int[3];
    private LinearLayout easyButton;
    private LinearLayout goodButton;
    private LinearLayout hardButton;
    private LinearLayout againButton;
    private LinearLayout frontButtonsFooter;
    private LinearLayout backButtonsFooter;
    private LinearLayout headerLayout;
    private TextView hardLabel;
    private TextView goodLabel;
    private TextView easyLabel;
    private boolean autoPronounce;

    private Handler handler = new Handler();

    /**
     * True while the back face is on the back stack; it is recomputed from the back stack in
     * onBackStackChanged and when the activity is recreated.
     */
    private boolean showingBack = false;
    /**
     * Runs two provider queries with one selection. The first takes unburned new cards, uses
     * newCount as a limit appended to the sort clause, and rebuilds cardsById. The second scans
     * unburned review cards in provider order and keeps only the due ones, stopping once
     * reviewCount have been kept. Both counts are then set to what was actually loaded; for
     * example a limit of 40 with 12 due reviews leaves reviewCount at 12.
     */
    private void loadCards() {

        // typeval 0 selects new cards and 1 review cards; recordAnswer and burnCard both write
        // typeval 1 once a card has been handled.
        String selection = "groupval = ? AND typeval = ? AND burned = ?";

        // collect new cards
        Cursor cursor = getContentResolver().query(
                TpoContract.Stats.statsUri,
                statsProjection,
                selection,
                new String[]{String.valueOf(group), "0", "0"},
                "typeval ASC limit " + newCount);


        
        if (cursor != null) {
            // newCount shrinks to the rows returned, so a group with 3 new cards left and a limit
            // of 10 shows 3.
            newCount = cursor.getCount();
            cursor.moveToFirst();
            // A fresh map on each load; the due reviews found below are added to it alongside the
            // new cards.
            cardsById = new SparseArray<>();

            while (!cursor.isAfterLast()) {
                WordStats wordStats = new WordStats(cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getLong(4),
                        cursor.getInt(5),
                        cursor.getInt(6),
                        cursor.getInt(7),
                        cursor.getDouble(8));
                cardsById.put(cursor.getInt(0), wordStats);
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            newCount = 0;
        }


        Log.e("loadCursor 1 ", newCount + " : " + reviewCount);
        // collect review cards whose interval has elapsed
        cursor = getContentResolver().query(
                TpoContract.Stats.statsUri,
                statsProjection,
                selection,
                new String[]{String.valueOf(group), "1", "0"},
                null);

        try {
            if (cursor != null) {

                long today = DayUtils.nextCutoffMillis();
                int actualCount = 0;
                while (cursor.moveToNext() && actualCount < reviewCount) {
                    long last = cursor.getLong(cursor.getColumnIndex("lastval"));
                    int interval = cursor.getInt(cursor.getColumnIndex("interval"));
                    // Whole days between the cutoff and the last review, rounded down; a gap of
                    // 2.5 days gives 2, so a card with interval 3 is skipped and one with interval
                    // 2 is kept.
                    long daysSince = Math.abs(today - last) / (1000 * 60 * 60 * 24);
                    // Since daysSince is never negative, an interval of 0 is due at once.
                    if (daysSince >= interval) {
                        actualCount++;
                        WordStats wordStats = new WordStats(cursor.getInt(0),
                                cursor.getInt(1),
                                cursor.getInt(2),
                                cursor.getInt(3),
                                cursor.getLong(4),
                                cursor.getInt(5),
                                cursor.getInt(6),
                                cursor.getInt(7),
                                cursor.getDouble(8));
                        cardsById.put(cursor.getInt(0), wordStats);
                    }
                }
                // Reviews that are not yet due are neither loaded nor counted.
                reviewCount = actualCount;
            } else {
                reviewCount = 0;
            }
        } finally {
            cursor.close();
        }

        Log.e("loadCursor 2 ", newCount + " : " + reviewCount);

    }

    /**
     * On the back face, precomputes the three intervals shown on the buttons. Good chains from
     * repetitions + 1 on the hard value, and easy from repetitions + 2 on the good value.
     */
    private void updateFooters() {
        if(showingBack) {
            backButtonsFooter.setVisibility(View.VISIBLE);
            frontButtonsFooter.setVisibility(View.GONE);
            // Hard repeats the stored interval but never less than one day, so a card with
            // interval 0 shows 1 on the hard button.
            int hardInterval = Math.max(currentCard.getInterval(), 1);
            int goodInterval = ReviewScheduler.computeInterval(currentCard, currentCard.getRepetitions() + 1, hardInterval);
            int easyInterval = ReviewScheduler.computeInterval(currentCard, currentCard.getRepetitions() +2, goodInterval);
            nextIntervals = new int[]{hardInterval, goodInterval, easyInterval};

            hardLabel.setText(DayUtils.formatDaysAsText(hardInterval));
            goodLabel.setText(DayUtils.formatDaysAsText(goodInterval));
            easyLabel.setText(DayUtils.formatDaysAsText(easyInterval));
        } else {
            backButtonsFooter.setVisibility(View.GONE);
            frontButtonsFooter.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Reads currentCard, so it may only run after showNextCard has chosen a card.
     */
    private void updateCounters() {
        newCountView.setText(String.valueOf(newCount));
        reviewCountView.setText(String.valueOf(reviewCount));
        nViewCountView.setText(String.valueOf(currentCard.getViews()));
    }

    public boolean isTtsReady() {
        return ttsReady;
    }

    public TextToSpeech getTts() {
        return tts;
    }

    public Word getCurrentWord() {
        return currentWord;
    }

    public boolean hasCards() {
        return hasCards;
    }

    /**
     * From the front face it sets showingBack, updates the footers and pushes the back fragment
     * with flip animations. From the back face it picks the next card before popping, so the front
     * fragment that the pop shows again reads the new current word when its view is rebuilt.
     */
    public void advanceCard() {
        if(showingBack) {
            showNextCard();
            getFragmentManager().popBackStack();
        } else {
            showingBack = true;

            updateFooters();
            // Posted to the footer so the tutorial runs later on the UI thread, after the footer
            // just made visible has had a chance to be laid out and showTutorial can read its
            // position and size.
            if(PrefsStore.isSecondHelp(FlashCardActivity.this)) {
                backButtonsFooter.post(new Runnable() {
                    @Override
                    public void run() {
                        showTutorial();

                        PrefsStore.markSecondHelpSeen(FlashCardActivity.this);
                    }
                });
            }

            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                            R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                    .replace(R.id.container, new FlashCardBackFragment())
                    .addToBackStack(null)
                    .commit();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                }
            });
        }
    }

    /**
     * Takes the current card out of the session: it lowers newCount for type 0 and reviewCount
     * otherwise, removes the card from cardsById, writes burned 1, typeval 1 and n 10 to its stats
     * row by fid, and advances. Because loadCards selects only burned = 0, the card is not loaded
     * again while burned stays 1.
     */
    public void burnCard() {
        if(currentCard.getType() == 0) {
            newCount--;
        } else {
            reviewCount--;
        }

        // getWordId serves as the stats fid here and as the words _id in loadCurrentWord.
        String wordId = String.valueOf(cardsById.get(currentCardId).getWordId());
        cardsById.remove(currentCardId);

        ContentValues contentValues = new ContentValues();
        contentValues.put("burned", 1);
        contentValues.put("typeval", 1);
        contentValues.put("n", 10);

        getContentResolver().update(TpoContract.Stats.buildStatsUri(wordId), contentValues, "fid = ?",
                new String[]{wordId});

        advanceCard();
    }

    /**
     * Builds two tutorial steps from the window positions of the header and the back footer. Each
     * step targets the view's center and highlights it inset 5 pixels on every side; a header at
     * (0, 100) sized 400×80 gets target (200, 140) and a highlight at (5, 105) sized 390×70.
     */
    private void showTutorial() {
        int[] location = new int[2];
        headerLayout.getLocationInWindow(location);

        float tx = location[0] + (headerLayout.getWidth() / 2f);
        float ty = location[1] + (headerLayout.getHeight() / 2f);
        HighlightRect highlight = new HighlightRect(location[0] + 5, location[1] + 5, headerLayout.getWidth() - 10, headerLayout.getHeight() - 10);

        TutorialBuilder first = new TutorialBuilder.Builder(this)
                .setTarget(tx, ty)
                .setHighlight(highlight)
                .setDescription("The number of remaining new and review words to check for current day and the number of times which you previously checked this word.")
                .build();



        location = new int[2];
        backButtonsFooter.getLocationInWindow(location);

        tx = location[0] + (backButtonsFooter.getWidth() / 2f);
        ty = location[1] + (backButtonsFooter.getHeight() / 2f);
        highlight = new HighlightRect(location[0] + 5, location[1] + 5, backButtonsFooter.getWidth() - 10, backButtonsFooter.getHeight() - 10);

        TutorialBuilder second = new TutorialBuilder.Builder(this)
                .setTarget(tx, ty)
                .setHighlight(highlight)
                .setTitle("Difficulty Level of Word")
                .setDescription("Select appropriate time to ask this word again. The algorithm helps you learn words perfectly.")
                .build();

        TutorialSequence.create(this)
                .setBackgroundColor(R.color.background)
                .setDuration(40L)
                .setInterpolator(new DecelerateInterpolator(2f))
                .setSteps(new TutorialBuilder[]{first, second})
                .setCancelable(true)
                .start();
    }

    /**
     * Flip and the four answer buttons reach advanceCard at the end. Again, hard, good and easy
     * map to ease 0 to 3, while the two buttons of the no-cards footer return early.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_return_from_add_more:
                    onBackPressed();
                    return;
                case R.id.btn_add_more: {
                    // Resets the limits to 10 new and 40 review cards, saves them for the group,
                    // and restarts this activity with the same intent so that onCreate loads cards
                    // again under the new limits.
                    newCount = 10;
                    reviewCount = 40;
                    saveCounts();
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                    return;
                }
                case R.id.btn_flip:
                    break;
                case R.id.ll_again:
                    recordAnswer(String.valueOf(cardsById.get(currentCardId).getWordId()),0);
                break;
                case R.id.ll_hard:
                    recordAnswer(String.valueOf(cardsById.get(currentCardId).getWordId()),1);
                    break;
                case R.id.ll_good:
                    recordAnswer(String.valueOf(cardsById.get(currentCardId).getWordId()),2);
                    break;
                case R.id.ll_easy:
                    recordAnswer(String.valueOf(cardsById.get(currentCardId).getWordId()),3);
                    break;
                default: return;
            }
            advanceCard();
        }
    };


    /**
     * Setup is asynchronous: ttsReady turns true only in onInit, after a successful start with a
     * US English voice that is neither missing data nor unsupported, and until then speak does
     * nothing.
     */
    private void initTextToSpeech() {
        if (tts == null) {
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        ttsInitialized = true;

                        int result = tts.setLanguage(Locale.US);
                        tts.setPitch(1.1f);
                        tts.setSpeechRate(PrefsStore.getTtsSpeechSpeed(FlashCardActivity.this));
                        if (result == TextToSpeech.LANG_MISSING_DATA) {
                        } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        } else {
                            ttsReady = true;
                        }
                    }
                }
            });
        }
    }

    private void restoreCounts() {
        newCount = PrefsStore.getNewWordsCount(this, group);
        reviewCount = PrefsStore.getReviewWordsCount(this, group);
    }

    /**
     * Runs after every answer and when leaving, so a reopened session continues from the counts
     * left, and the group's last-seen time is set to now.
     */
    private void saveCounts() {
        PrefsStore.setNewWordsCount(this, group, newCount);
        PrefsStore.setReviewWordsCount(this, group, reviewCount);
        PrefsStore.setLastSeenWords(this, group, new Date().getTime());
    }

    /**
     * Picks uniformly among the remaining cards, so a card answered again can come back at once.
     * With the map empty, a session that has shown cards closes through onBackPressed, and one
     * that never had any shows the add-more footer instead.
     */
    private void showNextCard() {
        if (cardsById.size() > 0) {
            cardsShown++;
            hasCards = true;
            int card = new Random().nextInt(cardsById.size());
            currentCardId = cardsById.keyAt(card);
            currentCard = cardsById.get(currentCardId);
            updateTitleColors();
            currentWord = loadCurrentWord();
            updateCounters();
            if (autoPronounce) {
                speak(currentWord.getWord());
            }
        } else {
            if (hasCards) {
                onBackPressed();
            } else {
                frontButtonsFooter.setVisibility(View.GONE);
                backButtonsFooter.setVisibility(View.GONE);
                findViewById(R.id.more_buttons_footer).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_add_more).setOnClickListener(buttonClickListener);
                findViewById(R.id.btn_return_from_add_more).setOnClickListener(buttonClickListener);
            }
        }
    }

    /**
     * Shows the current card's kind in white and the other label in black; a type other than 0 or
     * 1 leaves the colors unchanged.
     */
    private void updateTitleColors() {
        if (currentCard.getType() == 0) {
            newTextView.setTextColor(getResources().getColor(R.color.cl_white));
            reviewTextView.setTextColor(getResources().getColor(R.color.cl_black));
        }

        else if (currentCard.getType() == 1) {
            newTextView.setTextColor(getResources().getColor(R.color.cl_black));
            reviewTextView.setTextColor(getResources().getColor(R.color.cl_white));
        }
    }

    /**
     * Looks up the words row whose _id is the card's word id, passes column 1 through
     * CipherUtils.buildToken and parses the result as JSON into Word. On a parse failure the stack
     * trace is printed and null is returned.
     */
    private Word loadCurrentWord() {
        String selection = "_id = ?";
        Cursor c = getContentResolver().query(TpoContract.Words.wordsUri, wordsProjection, selection,
                new String[]{String.valueOf(cardsById.get(currentCardId).getWordId())}, null);
        Word word = null;
        if (c != null) {
            c.moveToFirst();
            try {
                word = jsonMapper.readValue(CipherUtils.buildToken(c.getString(1)), Word.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            c.close();
        }
        return word;
    }


    /**
     * QUEUE_FLUSH drops any speech still playing before the new text.
     */
    public void speak(String text) {
        if (ttsReady) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Again (ease 0) resets the counter to 1; any other answer increments it. setInterval runs after
     * applyReview, so for ease 1–3 the saved interval is the value shown on the button. For
     * example, good stores nextIntervals[1].
     */
    public void recordAnswer(String wordId, int ease) {
        long currtime = new Date().getTime();

        if (ease < 1) {
            currentCard.setRepetitions(1);
        } else {
            currentCard.setRepetitions(currentCard.getRepetitions() + 1);
        }
        ReviewScheduler.applyReview(currentCard, ease);
        if (ease > 0) {
            currentCard.setInterval(nextIntervals[ease - 1]);
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("nview", currentCard.getViews() + 1);
        contentValues.put("interval", currentCard.getInterval());
        contentValues.put("lastval", currtime);
        // typeval 1 turns an answered new card into a review card, so the next loadCards treats it
        // as a review.
        contentValues.put("typeval", 1);
        contentValues.put("n", currentCard.getRepetitions());
        contentValues.put("efactor", currentCard.getEaseFactor());

        getContentResolver().update(TpoContract.Stats.buildStatsUri(wordId), contentValues, "fid = ?",
                new String[]{wordId});



        // Any ease above 0 retires the card for this session and lowers the counter of its kind.
        // Again removes the card and puts it back, so it stays in the session and the counters are
        // unchanged.
        if (ease > 0) {
            cardsById.remove(currentCardId);
            if(currentCard.getType() == 0) {
                newCount--;
            } else {
                reviewCount--;
            }
        } else {
            WordStats usedCard = cardsById.get(currentCardId);
            cardsById.remove(currentCardId);
            cardsById.append(currentCardId, usedCard);
        }
        saveCounts();
    }

    public void setPendingAutoSpeak(boolean pendingAutoSpeak) {
        this.pendingAutoSpeak = pendingAutoSpeak;
    }

    public boolean isAutoPronounce() {
        return autoPronounce;
    }

    public int getGroup() {
        return group;
    }

    public int getCardsShown() {
        return cardsShown;
    }

    public boolean isPendingAutoSpeak() {
        return pendingAutoSpeak;
    }

    @Override
    public void onBackPressed() {
        saveCounts();
        finish();
    }

    /**
     * advanceCard pushes the back face onto the back stack, so a non-empty stack means the back
     * face is showing.
     */
    @Override
    public void onBackStackChanged() {
        showingBack = getFragmentManager().getBackStackEntryCount() > 0;

        // when the back stack changes, invalidate the options menu
        updateFooters();
        invalidateOptionsMenu();
    }

    /**
     * Order matters here: restoreCounts must run before loadCards, which uses the limits as query
     * bounds, and the counter views must be found before showNextCard writes to them. The answer
     * buttons and their labels are looked up only when there are cards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_card);

        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Started early because initialization finishes asynchronously in onInit.
        initTextToSpeech();
        autoPronounce = PrefsStore.isPronunciationEnabled(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(FlashCardActivity.this, R.color.cl_primary));

        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Without the extra, group 1 is used.
        group = getIntent().getIntExtra("GROUP", 1);
        restoreCounts();

        getFragmentManager().addOnBackStackChangedListener(this);
        loadCards();



        frontButtonsFooter = (LinearLayout) findViewById(R.id.front_buttons_footer);
        backButtonsFooter = (LinearLayout) findViewById(R.id.back_buttons_footer);
        headerLayout = (LinearLayout) findViewById(R.id.ll_header);
        newCountView = (TextView) findViewById(R.id.tv_header_new);
        reviewCountView = (TextView) findViewById(R.id.tv_header_review);
        nViewCountView = (TextView) findViewById(R.id.tv_header_n_view);

        newTextView = (TextView) findViewById(R.id.tv_new_text);
        reviewTextView = (TextView) findViewById(R.id.tv_review_text);

        showNextCard();

        if(hasCards) {
            updateFooters();

            againButton = (LinearLayout) findViewById(R.id.ll_again);
            hardButton = (LinearLayout) findViewById(R.id.ll_hard);
            goodButton = (LinearLayout) findViewById(R.id.ll_good);
            easyButton = (LinearLayout) findViewById(R.id.ll_easy);


            View button = findViewById(R.id.btn_flip);
            button.setOnClickListener(buttonClickListener);
            againButton.setOnClickListener(buttonClickListener);
            hardButton.setOnClickListener(buttonClickListener);
            goodButton.setOnClickListener(buttonClickListener);
            easyButton.setOnClickListener(buttonClickListener);

            hardLabel = (TextView) findViewById(R.id.tv_hard);
            goodLabel = (TextView) findViewById(R.id.tv_good);
            easyLabel = (TextView) findViewById(R.id.tv_easy);
            }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // On recreation the system restores the fragments, so only showingBack is recomputed and
        // the footers follow it. NoCardsFragment goes through the support manager, the front face
        // through the framework manager.
        if (savedInstanceState == null) {
            if(!hasCards) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, new NoCardsFragment())
                        .commit();
            } else {
                getFragmentManager().beginTransaction()
                        .add(R.id.container, new FlashCardFrontFragment())
                        .commit();
            }

        } else {
            showingBack = (getFragmentManager()
                    .getBackStackEntryCount() > 0);
            if (hasCards) {
                updateFooters();
            }
        }
    }

    /**
     * Releases the text-to-speech engine created in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        tts.shutdown();
    }
}
