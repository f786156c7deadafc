/*
 * Shows the home screen's four word groups and opens a study session for the group tapped. Once
 * the activity exists, onActivityCreated fills each group's panel: word total, a fixed frequency
 * text, percentages in two wave views, and new and review counts. The new and review counts are
 * kept per group in PrefsStore and recomputed only when DayUtils reports the group's day cutoff
 * crossed. A tap opens FlashCardActivity with the group number, unless the user is not premium and
 * ReviewCounts reports the free limit exceeded. On first use a two-step tutorial is posted to run
 * after layout.
 */
package com.belsaza.tpoflashcards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsaza.tpoflashcards.R;
import com.belsaza.tpoflashcards.data.words.ReviewCounts;
import com.belsaza.tpoflashcards.flashcard.FlashCardActivity;
import com.belsaza.tpoflashcards.utils.DayUtils;
import com.belsaza.tpoflashcards.utils.PrefsStore;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import me.itangqi.waveloadingview.WaveLoadingView;
import unnamed.HighlightRect;
import unnamed.TutorialBuilder;
import unnamed.TutorialSequence;

public class MainFragment extends BaseFragment {


    /**
     * One container per group; all four share wordSetClickListener, which tells them apart by view
     * id.
     */
    LinearLayout layoutWordSet1, layoutWordSet2, layoutWordSet3, layoutWordSet4;
    /**
     * For each group, the up view shows the percent of checked cards and the down view the percent
     * of mature cards.
     */
    WaveLoadingView waveUp1;
    WaveLoadingView waveDown1;
    WaveLoadingView waveUp2;
    WaveLoadingView waveDown2;
    WaveLoadingView waveUp3;
    WaveLoadingView waveDown3;
    WaveLoadingView waveUp4;
    WaveLoadingView waveDown4;
    TextView wordsCount1;
    TextView wordsFreq1;
    /**
     * Group 1 finds these as Buttons and groups 2 to 4 as TextViews; the code only calls setText
     * on them.
     */
    Button newWordsCount1;
    Button reviewWordsCount1;
    TextView wordsCount2;
    TextView wordsFreq2;
    TextView newWordsCount2;
    TextView reviewWordsCount2;
    TextView wordsCount3;
    TextView wordsFreq3;
    TextView newWordsCount3;
    TextView reviewWordsCount3;
    TextView wordsCount4;
    TextView wordsFreq4;
    TextView newWordsCount4;
    TextView reviewWordsCount4;
    /**
     * Passed to ReviewCounts.isReviewLimitExceeded and also printed in the access-denied message,
     * so both use the same number.
     */
    int freeWordLimit = 100;

    /**
     * Reads the three counts for group 1 and then fills its views. Views are found through the
     * activity, not the fragment root, so this only works once the fragment's layout is in the
     * activity's hierarchy, which onActivityCreated provides.
     */
    private void setupWordSet1() {
        int totalCards = ReviewCounts.countGroupCards(1, getActivity());
        int easyWords = ReviewCounts.countCheckedCards(1, getActivity());
        int reviewRemaining = ReviewCounts.countMatureCards(1, getActivity());
        layoutWordSet1 = (LinearLayout) getActivity().findViewById(R.id.ll_wordset1);
        layoutWordSet1.setOnClickListener(wordSetClickListener);

        // The float cast avoids integer division; e.g. 33 checked of 326 gives 0.1012, which
        // rounds to 10 and shows "10%".
        float ratio = easyWords / (float) totalCards;
        int percentEasyComplete = Math.round(ratio * 100);
        waveUp1 = getActivity().findViewById(R.id.wlv_up_1);
        waveUp1.setProgressValue(percentEasyComplete);
        waveUp1.setCenterTitle(percentEasyComplete + "%");

        // Same rounding for mature cards; e.g. 163 of 326 gives exactly 50%.
        float ratio2 = reviewRemaining / (float) totalCards;
        int percentReviewRemaining = Math.round(ratio2 * 100);
        waveDown1 = getActivity().findViewById(R.id.wlv_down_1);
        waveDown1.setProgressValue(percentReviewRemaining);
        waveDown1.setCenterTitle(percentReviewRemaining + "%");

        wordsCount1 = (TextView) getActivity().findViewById(R.id.tv_main_words_count_1);
        wordsCount1.setText(totalCards + " Words");
        wordsFreq1 = (TextView) getActivity().findViewById(R.id.tv_main_words_freq_1);
        wordsFreq1.setText("The words of this group are repeated more than 20 times in different TPO tests.");
        newWordsCount1 = (Button) getActivity().findViewById(R.id.tv_main_new_words_count_1);
        // Both helpers may write the recomputed count back to PrefsStore as a side effect.
        newWordsCount1.setText(getNewWordsText(1));
        reviewWordsCount1 = (Button) getActivity().findViewById(R.id.tv_main_review_words_count_1);
        reviewWordsCount1.setText(String.valueOf(getReviewCount(1)));
    }

    /**
     * Same steps as setupWordSet1 for group 2, with its own views and frequency text.
     */
    private void setupWordSet2() {
        int totalCards = ReviewCounts.countGroupCards(2, getActivity());
        int easyWords = ReviewCounts.countCheckedCards(2, getActivity());
        int reviewRemaining = ReviewCounts.countMatureCards(2, getActivity());
        layoutWordSet2 = (LinearLayout) getActivity().findViewById(R.id.ll_wordset2);
        layoutWordSet2.setOnClickListener(wordSetClickListener);

        float ratio = easyWords / (float) totalCards;
        int percentEasyComplete = Math.round(ratio * 100);
        waveUp2 = getActivity().findViewById(R.id.wlv_up_2);
        waveUp2.setProgressValue(percentEasyComplete);
        waveUp2.setCenterTitle(percentEasyComplete + "%");

        float ratio2 = reviewRemaining / (float) totalCards;
        int percentReviewRemaining = Math.round(ratio2 * 100);
        waveDown2 = getActivity().findViewById(R.id.wlv_down_2);
        waveDown2.setProgressValue(percentReviewRemaining);
        waveDown2.setCenterTitle(percentReviewRemaining + "%");

        wordsCount2 = (TextView) getActivity().findViewById(R.id.tv_main_words_count_2);
        wordsCount2.setText(totalCards + " Words");
        wordsFreq2 = (TextView) getActivity().findViewById(R.id.tv_main_words_freq_2);
        wordsFreq2.setText("The words of this group are repeated between 10 to 20 times in different TPO tests.");
        newWordsCount2 = (TextView) getActivity().findViewById(R.id.tv_main_new_words_count_2);
        newWordsCount2.setText(getNewWordsText(2));
        reviewWordsCount2 = (TextView) getActivity().findViewById(R.id.tv_main_review_words_count_2);
        reviewWordsCount2.setText(String.valueOf(getReviewCount(2)));
    }

    /**
     * Same steps as setupWordSet1 for group 3.
     */
    private void setupWordSet3() {
        int totalCards = ReviewCounts.countGroupCards(3, getActivity());
        int easyWords = ReviewCounts.countCheckedCards(3, getActivity());
        int reviewRemaining = ReviewCounts.countMatureCards(3, getActivity());
        layoutWordSet3 = (LinearLayout) getActivity().findViewById(R.id.ll_wordset3);
        layoutWordSet3.setOnClickListener(wordSetClickListener);

        float ratio = easyWords / (float) totalCards;
        int percentEasyComplete = Math.round(ratio * 100);
        waveUp3 = getActivity().findViewById(R.id.wlv_up_3);
        waveUp3.setProgressValue(percentEasyComplete);
        waveUp3.setCenterTitle(percentEasyComplete + "%");

        float ratio2 = reviewRemaining / (float) totalCards;
        int percentReviewRemaining = Math.round(ratio2 * 100);
        waveDown3 = getActivity().findViewById(R.id.wlv_down_3);
        waveDown3.setProgressValue(percentReviewRemaining);
        waveDown3.setCenterTitle(percentReviewRemaining + "%");

        wordsCount3 = (TextView) getActivity().findViewById(R.id.tv_main_words_count_3);
        wordsCount3.setText(totalCards + " Words");
        wordsFreq3 = (TextView) getActivity().findViewById(R.id.tv_main_words_freq_3);
        wordsFreq3.setText("The words of this group are repeated between 6 to 10 times in different TPO tests.");
        newWordsCount3 = (TextView) getActivity().findViewById(R.id.tv_main_new_words_count_3);
        newWordsCount3.setText(getNewWordsText(3));
        reviewWordsCount3 = (TextView) getActivity().findViewById(R.id.tv_main_review_words_count_3);
        reviewWordsCount3.setText(String.valueOf(getReviewCount(3)));
    }

    /**
     * Same steps as setupWordSet1 for group 4.
     */
    private void setupWordSet4() {
        int totalCards = ReviewCounts.countGroupCards(4, getActivity());
        int easyWords = ReviewCounts.countCheckedCards(4, getActivity());
        int reviewRemaining = ReviewCounts.countMatureCards(4, getActivity());
        layoutWordSet4 = (LinearLayout) getActivity().findViewById(R.id.ll_wordset4);
        layoutWordSet4.setOnClickListener(wordSetClickListener);

        float ratio = easyWords / (float) totalCards;
        int percentEasyComplete = Math.round(ratio * 100);
        waveUp4 = getActivity().findViewById(R.id.wlv_up_4);
        waveUp4.setProgressValue(percentEasyComplete);
        waveUp4.setCenterTitle(percentEasyComplete + "%");

        float ratio2 = reviewRemaining / (float) totalCards;
        int percentReviewRemaining = Math.round(ratio2 * 100);
        waveDown4 = getActivity().findViewById(R.id.wlv_down_4);
        waveDown4.setProgressValue(percentReviewRemaining);
        waveDown4.setCenterTitle(percentReviewRemaining + "%");

        wordsCount4 = (TextView) getActivity().findViewById(R.id.tv_main_words_count_4);
        wordsCount4.setText(totalCards + " Words");
        wordsFreq4 = (TextView) getActivity().findViewById(R.id.tv_main_words_freq_4);
        wordsFreq4.setText("The words of this group are repeated less than 6 times in different TPO tests.");


        newWordsCount4 = (TextView) getActivity().findViewById(R.id.tv_main_new_words_count_4);

        newWordsCount4.setText(getNewWordsText(4));
        reviewWordsCount4 = (TextView) getActivity().findViewById(R.id.tv_main_review_words_count_4);
        reviewWordsCount4.setText(String.valueOf(getReviewCount(4)));

    }

    /**
     * Builds a non-cancelable dialog around the inflated popup layout, so its Ok button is the
     * only way to close it.
     */
    private void showAccessDenied() {
        LayoutInflater inf = (LayoutInflater) getActivity().getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inf.inflate(R.layout.popup, null);
        final NiftyDialogBuilder popup = NiftyDialogBuilder.getInstance(getActivity());
        popup.withTitle("Access Denied!")
                .withTitleColor("#FFFFFF")
                .withMessage(null)
                .withDividerColor("#11000000")
                .withDialogColor(getResources().getColor(R.color.cl_primary))
                .withIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .withDuration(700)
                .withEffect(Effectstype.Slit)
                .isCancelable(false)
                .setCustomView(popupView, getActivity())
                .show();
        TextView tv = (TextView) popupView.findViewById(R.id.tv_popup);
        // The text is set on the inflated view after show(); with the default limit it reads "Your
        // reached to 100 free words...".
        tv.setText("Your reached to " + freeWordLimit + " free words. You should buy \"Premium Version\" to access all words.");

        Button btn = (Button) popupView.findViewById(R.id.btn_activation);
        btn.setText("Ok");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    /**
     * Places two tutorial bubbles over group 1's panel and its progress views. It reads window
     * positions and sizes, which are only valid once the view is laid out, so it is called from a
     * posted runnable.
     */
    private void showTutorial(View view) {
        LinearLayout layoutLeft = (LinearLayout) view.findViewById(R.id.ll_wordset1);
        int[] location = new int[2];
        layoutLeft.getLocationInWindow(location);
        int eraseX = location[0];
        int eraseY = location[1];
        float center_x = location[0] + (layoutLeft.getWidth() / 2f);
        float center_y = location[1] + (layoutLeft.getHeight() / 2f);
        // The highlight grows the panel by 10 pixels on each side; a panel at (40, 200) sized 300
        // by 120 gives a rectangle at (30, 190) sized 320 by 140, with the target at its centre
        // (190, 260).
        HighlightRect highlightRectLeft = new HighlightRect(eraseX - 10, eraseY - 10, layoutLeft.getWidth() + 20, layoutLeft.getHeight() + 20);

        TutorialBuilder.Builder builderBubbleLeft = new TutorialBuilder.Builder(getActivity())
                .setTarget(center_x, center_y)
                .setHighlight(highlightRectLeft)
                .setTitle("Overall Words Statistics")
                .setDescription("For example, this category contains 326 words, 20 new and 0 review words (when you study words you can review them in the next days).");
        TutorialBuilder leftBubble = builderBubbleLeft.build();

        // The second step targets the view with id ll_wlv_1 and sizes its highlight the same way.
        LinearLayout layoutRight = (LinearLayout) view.findViewById(R.id.ll_wlv_1);
        int[] location2 = new int[2];
        layoutRight.getLocationInWindow(location2);
        float center_x2 = location2[0] + (layoutRight.getWidth() / 2f);
        float center_y2 = location2[1] + (layoutRight.getHeight() / 2f);
        HighlightRect highlightRectRight = new HighlightRect(location2[0] - 10, location2[1] - 10, layoutRight.getWidth() + 20, layoutRight.getHeight() + 20);

        TutorialBuilder.Builder builderBubbleRight = new TutorialBuilder.Builder(getActivity())
                .setTarget(center_x2, center_y2)
                .setHighlight(highlightRectRight)
                .setTitle("Progress")
                .setDescription("These show the percentages of words which you checked and mastered in each category.");

        TutorialBuilder rightBubble = builderBubbleRight.build();

        // The steps play in the order given, left bubble first; the sequence can be cancelled by
        // the user.
        TutorialSequence tutorialSequence = TutorialSequence.create(getActivity())
                .setBackgroundColor(R.color.background)
                .setDuration(40)
                .setInterpolator(new DecelerateInterpolator(2f))
                .setSteps(leftBubble, rightBubble)
                .setCancelable(true);

        tutorialSequence.start();
    }

    /**
     * Handles taps on all four group panels; each case differs only in the group number put in the
     * intent.
     */
    private View.OnClickListener wordSetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent;
            // Premium status is read once per tap.
            boolean prem = PrefsStore.isPremium(getActivity());
            switch (v.getId()) {
                case R.id.ll_wordset1:
                    // Because of the short-circuit, the limit query runs only for non-premium
                    // users.
                    if (!prem && ReviewCounts.isReviewLimitExceeded(MainFragment.this.getActivity(), freeWordLimit)) {
                        showAccessDenied();
                    } else {
                        intent = new Intent(v.getContext(), FlashCardActivity.class);
                        intent.putExtra(Intent.EXTRA_TEXT, "default");
                        intent.putExtra("GROUP", 1);
                        // The session starts for a result with request code 0, and the extras
                        // carry "default" as EXTRA_TEXT plus the group number under "GROUP".
                        startActivityForResult(intent, 0);
                    }
                    break;
                case R.id.ll_wordset2:
                    if (!prem && ReviewCounts.isReviewLimitExceeded(MainFragment.this.getActivity(), freeWordLimit)) {
                        showAccessDenied();
                    } else {
                        intent = new Intent(v.getContext(), FlashCardActivity.class);
                        intent.putExtra(Intent.EXTRA_TEXT, "default");
                        intent.putExtra("GROUP", 2);
                        startActivityForResult(intent, 0);
                    }
                    break;
                case R.id.ll_wordset3:
                    if (!prem && ReviewCounts.isReviewLimitExceeded(MainFragment.this.getActivity(), freeWordLimit)) {
                        showAccessDenied();
                    } else {
                        intent = new Intent(v.getContext(), FlashCardActivity.class);
                        intent.putExtra(Intent.EXTRA_TEXT, "default");
                        intent.putExtra("GROUP", 3);
                        startActivityForResult(intent, 0);
                    }
                    break;
                case R.id.ll_wordset4:
                    if (!prem && ReviewCounts.isReviewLimitExceeded(MainFragment.this.getActivity(), freeWordLimit)) {
                        showAccessDenied();
                    } else {
                        intent = new Intent(v.getContext(), FlashCardActivity.class);
                        intent.putExtra(Intent.EXTRA_TEXT, "default");
                        intent.putExtra("GROUP", 4);
                        startActivityForResult(intent, 0);
                    }
                    break;
            }
        }
    };

    /**
     * Returns the new-word count as text for the group's panel. It takes the smaller of the daily
     * allowance and the available new cards.
     */
    private String getNewWordsText(int wordgroup) {
        int newWords;
        // once the cutoff is crossed, recompute the count and store it
        long lastUsedDate = PrefsStore.getLastSeenWords(getContext(), wordgroup);
        // The last-seen time is only read here, so every call recomputes while the cutoff stays
        // crossed.
        if (DayUtils.isCutoffCrossed(lastUsedDate)) {
            int dailyNewCount = PrefsStore.getDailyCardCount(getActivity());
            int newCountAll = ReviewCounts.countNewCardsLimited(wordgroup, getActivity());
            // E.g. a daily allowance of 20 with 7 new cards left gives 7; with 50 left it gives
            // 20.
            newWords = Math.min(dailyNewCount, newCountAll);
            PrefsStore.setNewWordsCount(getContext(), wordgroup, newWords);
        } else {
            // otherwise reuse the stored count
            newWords = PrefsStore.getNewWordsCount(getActivity(), wordgroup);
        }

        return String.valueOf(newWords);
    }

    /**
     * Same caching scheme as getNewWordsText, but the fresh value is the group's due-card count.
     */
    private int getReviewCount(int wordgroup) {
        int reviewCount = 0;
        long lastUsedDate = PrefsStore.getLastSeenWords(getContext(), wordgroup);
        if (DayUtils.isCutoffCrossed(lastUsedDate)) {
            reviewCount = ReviewCounts.countDueCards(wordgroup, getActivity());
            PrefsStore.setReviewWordsCount(getContext(), wordgroup, reviewCount);
        } else {
            reviewCount = PrefsStore.getReviewWordsCount(getContext(), wordgroup);
        }
        return reviewCount;
    }


    /**
     * Attach is false because the fragment machinery adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The tutorial runs only while PrefsStore still reports first help.
        if (PrefsStore.isFirstHelp(getActivity())) {
            // Posting defers the work until after layout, so showTutorial sees real sizes and
            // window positions instead of zeros.
            view.post(new Runnable() {
                @Override
                public void run() {
                    showTutorial(view);
                    // The flag is set only after showTutorial returns, so an exception while
                    // building the tutorial leaves it set to show again.
                    PrefsStore.markFirstHelpSeen(MainFragment.this.getContext());    // mark the tutorial as seen
                }
            });


        }
    }

    /**
     * The group views are filled here rather than in onViewCreated; at this point the fragment
     * view is in the activity, which the activity-based lookups need.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupWordSet1();
        setupWordSet2();
        setupWordSet3();
        setupWordSet4();


    }
}
