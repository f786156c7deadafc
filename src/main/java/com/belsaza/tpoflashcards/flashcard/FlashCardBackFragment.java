/*
 * Renders the back of a flash card for the word that the host FlashCardActivity reports as
 * current. It fills the definition, other word forms, example sentences and synonyms, and makes a
 * section visible only when its content passes a length check. A per-word note is loaded from
 * PrefsStore under the word's text when the view is built and saved in onDestroy. The buttons
 * speak the word through the activity's text-to-speech, confirm and delete the card through the
 * activity, or show a bubble with the word's counts.
 */
package com.belsaza.tpoflashcards.flashcard;

import android.app.Fragment;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsaza.tpoflashcards.R;
import com.belsaza.tpoflashcards.data.words.Word;
import com.belsaza.tpoflashcards.flashcard.FlashCardActivity;
import com.belsaza.tpoflashcards.utils.PrefsStore;
import com.belsaza.tpoflashcards.utils.TextUtils;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import unnamed.BubbleBuilder;

public class FlashCardBackFragment extends Fragment {
    private LinearLayout definitionLayout;
    private LinearLayout synonymsLayout;
    private LinearLayout sentencesLayout;
    Word word;
    private EditText notesEdit;
    SentenceAdapter sentenceAdapter;

    public FlashCardBackFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_flash_card_back, container, false);
        definitionLayout = (LinearLayout) rootView.findViewById(R.id.ll_en_definition);
        sentencesLayout = (LinearLayout) rootView.findViewById(R.id.ll_sentences);
        synonymsLayout = (LinearLayout) rootView.findViewById(R.id.ll_synonyms);
        // The host must be a FlashCardActivity; the cast throws ClassCastException for any other
        // activity.
        word = ((FlashCardActivity) getActivity()).getCurrentWord();
        notesEdit = (EditText) rootView.findViewById(R.id.et_notes);
        notesEdit.setHint(Html.fromHtml(" Write your note"));
        TextView backWord = (TextView) rootView.findViewById(R.id.tv_back_word);
        backWord.setText(word.getWord());
        WebView backEn = (WebView) rootView.findViewById(R.id.tv_back_en);
        String finalDef;
        // The definition section is shown only for text longer than 3 characters.
        if (word.getEn().length() > 3) {
            finalDef = word.getEn();
            if (PrefsStore.isNightMode(getActivity())) {
                backEn.setBackgroundColor(getActivity().getResources().getColor(R.color.cl_flashcard_back));

                // In night mode, three colour values in the definition markup are rewritten to
                // those used on the night background. The WebView's own background is set to the
                // card colour.
                finalDef = finalDef.replaceAll("333333", "b8a8a8").replaceAll("000000", "ebebeb").replaceAll("666666", "c7c7c7");
                finalDef = "<html><body><font color='white'>" + finalDef + "</body></html>";
            } else
                finalDef = "<html><body>" + finalDef + "</body></html>";
            // Base64 keeps a '#' in the markup, as in a colour code, from being read as a URL
            // fragment that cuts the definition short.
            backEn.loadData(Base64.encodeToString(finalDef.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
                    "text/html", "base64");
            // Returning true keeps the WebView from navigating when a link inside the definition
            // is tapped.
            backEn.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
            definitionLayout.setVisibility(View.VISIBLE);
        }

        String faces = "";
        // The TreeSet sorts the forms and drops duplicates, then the headword itself is removed.
        // E.g. forms run, ran, running, ran with word run give "ran, running".
        Set noDups = new TreeSet(word.getFaces());
        noDups.remove(word.getWord());


        Iterator<String> iter = noDups.iterator();
        while (iter.hasNext()) {
            faces += iter.next() + ", ";
        }
        // The substring strips the trailing ", " added after the last form; with no forms left,
        // the text view is not touched.
        if (faces.length() > 0) {
            TextView backFaces = (TextView) rootView.findViewById(R.id.tv_back_faces);
            backFaces.setText(faces.substring(0, faces.length() - 2));
        }
        List<String> sentencesBack = new ArrayList<>();
        for (String str : word.getSentences()) {
            // Only sentences that are not blank and are longer than 10 characters are listed; if
            // none pass, the section stays hidden.
            if (!TextUtils.isBlank(str) && str.length() > 10) {
                sentencesBack.add(str);
            }
        }
        if (sentencesBack.size() > 0) {
            sentencesLayout.setVisibility(View.VISIBLE);
            sentenceAdapter = new SentenceAdapter(getActivity(), sentencesBack);
            ListView listView = (ListView) rootView.findViewById(R.id.sentence_listview);
            listView.setAdapter(sentenceAdapter);
        }
        final TextView backSyn = (TextView) rootView.findViewById(R.id.tv_back_synonyms);
        // Synonyms are rendered as HTML and shown only when longer than 3 characters.
        if (word.getSynonyms().length() > 3) {
            backSyn.setText(Html.fromHtml(word.getSynonyms()));
            synonymsLayout.setVisibility(View.VISIBLE);
        }
        ImageButton pronounceBtn = (ImageButton) rootView.findViewById(R.id.btn_pronounce);
        pronounceBtn.setOnClickListener(buttonClickListener);
        ImageButton deleteBtn = (ImageButton) rootView.findViewById(R.id.btn_delete);
        deleteBtn.setOnClickListener(buttonClickListener);
        ImageButton infoBtn = (ImageButton) rootView.findViewById(R.id.btn_info);
        infoBtn.setOnClickListener(buttonClickListener);
        // Notes are keyed by the word's text, and an empty string is treated as no note.
        String note = PrefsStore.getStringPref(getActivity(), word.getWord());
        if (!note.equals("")) {
            notesEdit.setText(note);
        }
        return rootView;

    }

    @Override
    public void onDestroy() {
        // The note is written only when the field is not empty.
        if (!notesEdit.getText().toString().equals(""))
            PrefsStore.setStringPref(getActivity(), word.getWord(), notesEdit.getText().toString());

        super.onDestroy();

    }

    /**
     * One listener serves all three buttons and picks the action by view id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NiftyDialogBuilder builder;
            switch (v.getId()) {
                case R.id.btn_pronounce:
                    // QUEUE_FLUSH drops any speech still queued so the word is spoken at once.
                    // When the engine is not ready, a dialog explains how to install English voice
                    // data.
                    if (((FlashCardActivity) getActivity()).isTtsReady()) {
                        ((FlashCardActivity) getActivity()).getTts().speak(word.getWord(), TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        final NiftyDialogBuilder alert = NiftyDialogBuilder.getInstance(getActivity());
                        builder = alert.withTitle("Caution")
                                .withTitleColor("#FFFFFF")
                                .withDividerColor("#11000000")
                                .withMessage("TextToSpeech is not activated in your system. You can manually activate English language from:\n" +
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
                                        alert.dismiss();
                                    }
                                });
                        builder.show();
                    }
                    break;
                // The dialog is not cancelable, so the user must choose. Yes calls the activity's
                // burnCard and then dismisses; No only dismisses.
                case R.id.btn_delete: {
                    final NiftyDialogBuilder builder1 = NiftyDialogBuilder.getInstance(getActivity());
                    builder = builder1.withTitle("Caution")
                            .withTitleColor("#FFFFFF")
                            .withDividerColor("#11000000")
                            .withMessage("Are you sure to delete this word?")
                            .withMessageColor("#FFFFFFFF")
                            .withDialogColor(getResources().getColor(R.color.cl_primary))
                            .withIcon(getResources().getDrawable(R.drawable.ic_delete))
                            .withDuration(700)
                            .withEffect(Effectstype.Slit)
                            .withButton1Text("Yes")
                            .withButton2Text("No")
                            .isCancelable(false)
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((FlashCardActivity) getActivity()).burnCard();
                                    builder1.dismiss();
                                }
                            })
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder1.dismiss();
                                }
                            });
                    builder.show();
                }
                break;
                case R.id.btn_info:
                    // The message is HTML, with the repeat count and the test count from the word
                    // set in bold coloured text.
                    final String message = "This word repeated <font color=#FF4081><strong>" + word.getCount() +
                            "</strong></font> times\n" +
                            "and\n used \n" +
                            "in <font color=#1976D2><strong>" + word.getFrequency() + "</strong></font> TPO tests.";

                    // The bubble points at the tapped info button and closes on touch.
                    new BubbleBuilder.Builder(getActivity())
                            .setAnchor(v)
                            .setBackgroundColor(getResources().getColor(R.color.cl_primary))
                            .setBorderColor(getResources().getColor(R.color.cl_primary))
                            .setTextColor(getResources().getColor(R.color.mt_icons))
                            .setText(Html.fromHtml(message))
                            .setArrowSize(48)
                            .setArrowVisible(true)
                            .setPaddingHorizontal(getResources().getDimension(R.dimen.dialog_padding))
                            .setPaddingVertical(getResources().getDimension(R.dimen.dialog_padding))
                            .setShadow(true)
                            .setDismissOnTouch(true)
                            .build()
                            .show();

                    break;
            }
        }
    };
}
