/*
 * Shows the front of a card: the current word taken from FlashCardActivity, a touch area that
 * flips the card through advanceCard, and a button that speaks the word or, when speech is not
 * ready, shows a dialog about installing voice data. For the session's first card it schedules one
 * automatic pronunciation 100 ms after the view is built, then clears the activity's pending flag
 * so it is not repeated. Every access casts getActivity() to FlashCardActivity, so this fragment
 * must be hosted by that activity.
 */
package com.belsaza.tpoflashcards.flashcard;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsaza.tpoflashcards.R;
import com.belsaza.tpoflashcards.data.words.Word;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

public class FlashCardFrontFragment extends Fragment {

    /**
     * Set only when the activity has cards and left null otherwise, which the click guard relies
     * on.
     */
    Word currentWord;
    private TextView wordView;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no cards there is no word to pronounce or flip.
            if (currentWord == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_front_pronounce:
                    if (((FlashCardActivity) getActivity()).isTtsReady()) {
                        ((FlashCardActivity) getActivity()).getTts().speak(currentWord.getWord(), TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        final NiftyDialogBuilder popup = NiftyDialogBuilder.getInstance(getActivity());
                        popup.withTitle("Caution").withTitleColor("#FFFFFF").withDividerColor("#11000000").withMessage("TextToSpeech is not activated in your system. " +
                                "You can manually activate English language from:\n" +
                                "Settings --> Language and input --> Text to speech output --> Google Text-To-speech --> Install voice data")
                                .withMessageColor("#FFFFFFFF")
                                .withDialogColor(getResources().getColor(R.color.cl_primary))
                                .withDuration(500)
                                .withEffect(Effectstype.Slit)
                                .withButton1Text("Ok")
                                .isCancelable(false)
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popup.dismiss();
                                    }
                                }).show();
                    }
                    break;
                case R.id.ll_front_touch:
                    ((FlashCardActivity) getActivity()).advanceCard();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_flash_card_front, container, false);
        wordView = (TextView) rootView.findViewById(R.id.tv_front_word);

        LinearLayout touch = (LinearLayout) rootView.findViewById(R.id.ll_front_touch);
        touch.setOnClickListener(clickListener);
        ImageButton pronounce = (ImageButton) rootView.findViewById(R.id.btn_front_pronounce);
        pronounce.setOnClickListener(clickListener);

        // Reads the word that showNextCard chose, since the activity runs it before adding this
        // fragment and before popping back to it in advanceCard.
        if(((FlashCardActivity) getActivity()).hasCards()) {
            currentWord = ((FlashCardActivity) getActivity()).getCurrentWord();
            wordView.setText(currentWord.getWord());
        }

        // Holding to a cards-shown count of 1 limits this to the first card; later cards are
        // spoken by showNextCard when auto-pronounce is on.
        if(((FlashCardActivity) getActivity()).getCardsShown() == 1 &&
                ((FlashCardActivity) getActivity()).isPendingAutoSpeak()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A fragment detached in the meantime has no host left to speak through.
                    if (getActivity() == null) {
                        return;
                    }
                    if(((FlashCardActivity) getActivity()).isAutoPronounce()) {
                        ((FlashCardActivity) getActivity()).speak(currentWord.getWord());
                    }
                    ((FlashCardActivity) getActivity()).setPendingAutoSpeak(false);
                }
            }, 100);
        }
        return rootView;
    }
}
