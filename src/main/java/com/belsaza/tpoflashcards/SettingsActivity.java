/*
 * Shows the app's preference screen from R.xml.preferences and gives its button-like entries
 * custom handlers. These set the reminder time, adjust the text-to-speech rate with a sample, and
 * reset progress for one of four word groups. A word-group tap is allowed only for premium users;
 * it records the chosen group in fields and opens a confirmation dialog whose Yes button runs
 * resetProgress, which rewrites every stats row of that group through a ContentProvider batch.
 * Summaries of the reminder switch and pronunciation setting follow their values, and each
 * onResume sets or cancels the reminder alarm to match the stored flag.
 */
package com.belsaza.tpoflashcards;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belsaza.tpoflashcards.data.words.TpoContract;
import com.belsaza.tpoflashcards.notif.WakefulReceiver;
import com.belsaza.tpoflashcards.utils.PrefsStore;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsActivity extends PreferenceActivity implements TimePickerDialog.OnTimeSetListener,
        Preference.OnPreferenceChangeListener {

    /**
     * Holds the most recently created sample-speech engine. A new engine is made on each sample
     * tap after the previous one is shut down, and the last one is shut down on back or destroy.
     */
    TextToSpeech textToSpeech;
    /**
     * Set by wordGroupClickListener and read later by resetProgress once the user confirms.
     * Together with wordGroupTitle it carries the choice from the click to the dialog.
     */
    int wordGroup = 0;
    String wordGroupTitle = "";
    /**
     * Shared by the Yes and No buttons of the reset dialog and told apart by the button constant.
     * Only the positive button changes data.
     */
    DialogInterface.OnClickListener resetConfirmListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes button clicked
                            resetProgress();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // No button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };
    /**
     * Non-premium users get an information dialog and nothing is reset. Premium users get the
     * group number and title mapped from the preference key before the confirmation dialog is
     * built.
     */
    Preference.OnPreferenceClickListener wordGroupClickListener = new Preference
            .OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
            if (!PrefsStore.isPremium(SettingsActivity.this)) {
                builder.setTitle("Access Denied")
                        .setIcon(getResources().getDrawable(R.drawable.ic_info))
                        .setMessage("You Should buy \"Premium Version\" to access all words.")
                        .setNeutralButton("Ok", null).show();
            } else {
                // String.valueOf turns a null key into a string that no case matches. Any
                // unmatched key leaves wordGroup and the title as they were from the previous tap.
                switch (String.valueOf(preference.getKey())) {
                    case "btnUltimateWords":
                        wordGroup = 1;
                        wordGroupTitle = " Ultimate Words";
                        break;
                    case "btnEssentialWords":
                        wordGroup = 2;
                        wordGroupTitle = " Essential Words";
                        break;
                    case "btnPracticalWords":
                        wordGroup = 3;
                        wordGroupTitle = " Practical Words";
                        break;
                    case "btnUsefulWords":
                        wordGroup = 4;
                        wordGroupTitle = " Useful Words";
                        break;
                }

                builder.setTitle("Reset " + wordGroupTitle + " ?")
                        .setIcon(getResources().getDrawable(R.drawable.ic_delete))
                        .setMessage("Your progress will be lost. Are you sure?")
                        .setPositiveButton("Yes", resetConfirmListener)
                        .setNegativeButton("No", resetConfirmListener).show();
            }
            // Returning false leaves the click open to the preference's default handling as well.
            return false;
        }
    };

    /**
     * Shows the speech speed popup.
     */
    private void showSpeechSpeedDialog() {
        // Opens a popup with a seek bar that writes the speech rate to PrefsStore as it moves, and
        // a sample text that speaks at the stored rate when tapped.
        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflater.inflate(R.layout.speech_speed_popup, null);

        final NiftyDialogBuilder popup = NiftyDialogBuilder.getInstance(this);
        popup.withTitle((CharSequence) null)
                .withMessage((CharSequence) null)
                .withDuration(700)
                .withEffect(Effectstype.Slit)
                .isCancelableOnTouchOutside(false)
                .setCustomView(popupView, this)
                .show();

        AppCompatSeekBar seekBar = (AppCompatSeekBar) popupView.findViewById(R.id.seekbar_speed);
        seekBar.setMax(10);

        // Progress 0..10 maps to a speech rate of 0.5..1.5
        int offset=(int)(PrefsStore.getTtsSpeechSpeed(this)*10-5);
        
        seekBar.setProgress(offset);
        // The listener is attached after setProgress, so showing the popup does not write the
        // stored rate back. Only moves the user makes do.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean
                    fromUser) {
                // For example, progress 3 gives 0.5 + 3/10 = 0.8. The rate is saved on every
                // change, not only when the drag ends.
                PrefsStore.setTtsSpeechSpeed(SettingsActivity.this, (0.5f + (1f * progress / 10)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final TextView sampleText = (TextView) popupView.findViewById(R.id.tv_sample_text_tts);
        sampleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new engine is created on each tap, after the one before it is released, and
                // onInit reads the rate so the latest seek bar value is used. Speech runs only when
                // US English is present and supported.
                if (textToSpeech != null) {
                    textToSpeech.shutdown();
                }
                textToSpeech = new TextToSpeech(SettingsActivity.this, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            int result = textToSpeech.setLanguage(Locale.US);
                            textToSpeech.setPitch(1.1f);
                            textToSpeech.setSpeechRate(PrefsStore.getTtsSpeechSpeed(SettingsActivity.this));
                            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                                textToSpeech.speak(sampleText.getText().toString(), TextToSpeech.QUEUE_ADD, null);
                            }
                        }
                    }
                });
            }
        });

        // Dismissing stops playback but keeps the engine. It is released in onBackPressed, or in
        // onDestroy when the screen is left another way.
        popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (textToSpeech != null && textToSpeech.isSpeaking())
                    textToSpeech.stop();
            }
        });
    }


    /**
     * Resets the learning fields of every stats row whose groupval equals wordGroup, then resets
     * that group's new-word and review counters.
     */
    private void resetProgress() {
        final ContentValues values = new ContentValues();

        values.put("nview", 0);
        values.put("interval", 1);
        values.put("lastval", 0);
        values.put("typeval", 0);
        values.put("n", 0);
        values.put("efactor", 2.5);
        values.put("burned", 0);

        // Reset every word of the selected group
        final ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        // A single update operation covers the whole group through its selection, so the batch
        // holds one operation whatever the number of words.
        batch.add(ContentProviderOperation.newUpdate
                (TpoContract.Stats.statsUri)
                .withSelection("groupval = ?",
                        new String[]{
                                String.valueOf(wordGroup)
                        })
                .withValues(values)
                .withYieldAllowed(true)
                .build());
        try {
            // The authority must match the provider behind TpoContract.Stats.statsUri, or
            // applyBatch fails.
            this.getContentResolver().applyBatch("com.belsaza.tpoflashcards", batch);
            // These counter writes sit after applyBatch in the same try block, so they are skipped
            // when the batch throws. The group's new-word count is set to the daily card count.
            PrefsStore.setNewWordsCount(this, wordGroup,
                    PrefsStore.getDailyCardCount(this));
            PrefsStore.setReviewWordsCount(this, wordGroup, 0);
        } catch (RemoteException | OperationApplicationException e) {
        }
    }

    private void showTimePicker() {
        int hour = PrefsStore.getNotificationHour(this);
        int minute = PrefsStore.getNotificationMinute(this);

        // The final true makes the picker use a 24-hour view. The initial hour and minute come
        // from the stored notification time.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, this, hour, minute, true);
        timePickerDialog.show();
    }

    @Override
    @TargetApi(16)
    public Intent getParentActivityIntent() {
        // CLEAR_TOP makes Up navigation return to the existing parent instance instead of stacking
        // a new copy on top of it.
        return super.getParentActivityIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Shuts the sample engine down when the user leaves with back. onDestroy repeats the check
        // for other exits.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The findPreference calls below depend on these keys being defined in R.xml.preferences.
        // A missing key would return null and throw when its listener is set.
        addPreferencesFromResource(R.xml.preferences);

        Preference reminderTimeButton = findPreference("btnDateFilter");
        reminderTimeButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showTimePicker();
                return false;
            }
        });

        Preference speechSpeedButton = findPreference("btnSpeechSpeed");
        speechSpeedButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showSpeechSpeedDialog();
                return false;
            }
        });

        // Setting On Click Listener for Reset Buttons
        findPreference("btnUltimateWords")
                .setOnPreferenceClickListener(wordGroupClickListener);

        findPreference("btnEssentialWords")
                .setOnPreferenceClickListener(wordGroupClickListener);

        findPreference("btnPracticalWords")
                .setOnPreferenceClickListener(wordGroupClickListener);

        findPreference("btnUsefulWords")
                .setOnPreferenceClickListener(wordGroupClickListener);

        // The summaries of the settings that keep a value follow that value.
        findPreference(getString(R.string.key_switch_reminder)).setOnPreferenceChangeListener(this);
        // Only these two preferences report changes to onPreferenceChange. Their summaries update
        // when the value changes, not when the screen opens.
        findPreference(getString(R.string.key_checkbox_pronunciation_preference))
                .setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        // Turns the new value into summary text, using the visible entry for list preferences and
        // the raw string for everything else.
        String stringValue = value.toString();

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            int index = listPreference.findIndexOfValue(stringValue);
            // A value with no matching list entry is still accepted, but the summary is left
            // unchanged.
            if (index < 0) {
                return true;
            }

            // Set the summary to reflect the new value.
            preference.setSummary(listPreference.getEntries()[index]);

        } else {
            // For all other preferences, set the summary to the value's
            // simple string representation.
            preference.setSummary(stringValue);
        }
        // Returning true lets the framework store the new value.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the alarm is set or cancelled to match the stored reminder
        // flag, so a change to the reminder switch takes effect by the next resume.
        WakefulReceiver wakefulReceiver = new WakefulReceiver();
        if (PrefsStore.isReminderEnabled(this)) {
            wakefulReceiver.setAlarm(this);
        } else {
            wakefulReceiver.cancelAlarm(this);
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only stores the chosen time. This method does not reschedule the alarm.
        PrefsStore.setNotificationHour(this, hourOfDay);
        PrefsStore.setNotificationMinute(this, minute);
    }
}
