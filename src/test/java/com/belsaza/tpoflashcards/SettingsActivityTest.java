/*
 * Exercises SettingsActivity and AboutUsActivity, checking preferences, the alarm manager, the
 * notification manager, text to speech and the stats provider. JUnit creates a fresh instance for
 * every test, so the field initializers build and set up a new settings activity each time. That
 * setup already arms the reminder alarm, which the alarm tests then inspect. The click helper
 * calls a preference's click listener directly and returns whatever dialog it opened.
 */
package com.belsaza.tpoflashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belsaza.tpoflashcards.StudyData.app;
import static com.belsaza.tpoflashcards.StudyData.card;
import static com.belsaza.tpoflashcards.StudyData.prefs;
import static com.belsaza.tpoflashcards.StudyData.updateCards;
import static com.belsaza.tpoflashcards.StudyData.values;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.AppCompatSeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Calendar;
import java.util.Locale;

import com.belsaza.tpoflashcards.utils.PrefsStore;

/**
 * Jobs 15-17: settings, the daily reminder and About us.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final ActivityController<SettingsActivity> controller =
            Robolectric.buildActivity(SettingsActivity.class).setup();
    private final SettingsActivity settings = controller.get();

    @SuppressWarnings("deprecation")
    private Dialog click(String key) {
        Preference preference = settings.findPreference(key);
        // Calling the listener skips view hit-testing; the looper is drained before the latest
        // dialog is read, so a posted show has already happened.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private ShadowAlarmManager alarms() {
        // Alarms are read through the shadow, which records what the activity scheduled.
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void timePickerStoresTheReminderTime() {
        TimePickerDialog picker = (TimePickerDialog) click("btnDateFilter");
        // updateTime sets the picker as a user would, before the positive button hands the time to
        // the listener.
        picker.updateTime(7, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(7, PrefsStore.getNotificationHour(app()));
        assertEquals(15, PrefsStore.getNotificationMinute(app()));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void reminderSwitchArmsOrCancelsTheAlarmOnResumeAndSummariesFollowValues() {
        // Setup alone has armed a daily alarm at 22:30, although this test chose no time.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        Preference reminder = settings.findPreference(app().getString(R.string.key_switch_reminder));
        // Calling the change listener directly bypasses the preference's own saving, so the test
        // writes the value itself.
        assertTrue(reminder.getOnPreferenceChangeListener().onPreferenceChange(reminder, false));
        assertEquals("false", reminder.getSummary().toString());
        prefs().edit().putBoolean(app().getString(R.string.key_switch_reminder), false).apply();
        // The alarm is armed or cancelled in onResume from the stored switch, so each change takes
        // effect through a pause and resume.
        controller.pause().resume();
        assertEquals(0, alarms().getScheduledAlarms().size());

        prefs().edit().putBoolean(app().getString(R.string.key_switch_reminder), true).apply();
        controller.pause().resume();
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void alarmBroadcastPostsANotificationThatOpensTheApp() throws Exception {
        // Sending the alarm's own PendingIntent delivers the broadcast as the alarm would, and
        // idling runs onReceive.
        alarms().peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app().getString(R.string.reminder_text), shadowOf(notification).getContentText());
        // The content intent's saved intent shows where a tap on the notification leads.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void speechSpeedPopupStoresTheSpeedAndSpeaksTheSample() {
        // A stored speed of 1.2 opens the bar at 7, and moving it to 2 and 10 stores 0.7 and 1.5,
        // one tenth per step.
        PrefsStore.setTtsSpeechSpeed(app(), 1.2f);
        Dialog popup = click("btnSpeechSpeed");
        AppCompatSeekBar seekBar = popup.findViewById(R.id.seekbar_speed);
        assertNotNull(seekBar.getThumb());
        assertNotNull(seekBar.getProgressDrawable());
        assertEquals(7, seekBar.getProgress());
        seekBar.setProgress(2);
        assertEquals(0.7f, PrefsStore.getTtsSpeechSpeed(app()), 1e-6);
        seekBar.setProgress(10);
        assertEquals(1.5f, PrefsStore.getTtsSpeechSpeed(app()), 1e-6);

        // Registering US lets the engine accept the language; onInit is then fired by hand with
        // SUCCESS, after which the sample text is the last one spoken.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        TextView sample = popup.findViewById(R.id.tv_sample_text_tts);
        sample.performClick();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(sample.getText().toString(), speech.getLastSpokenText());
    }

    @Test
    public void resetIsDeniedToNonPremiumUsersAndResetsTheGroupBehindTheGate() {
        // Group 2 gets checked cards with progress and group 3 gets checked cards, so the test can
        // see that the reset touches only group 2.
        updateCards(values("typeval", 1, "n", 3, "interval", 9, "burned", 1, "lastval", 5), "groupval = ?", "2");
        updateCards(values("typeval", 1), "groupval = ?", "3");
        click("btnEssentialWords");
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Access Denied", shadowOf(denied).getTitle().toString());
        // A denied reset leaves the cards as they were.
        assertEquals(1, (int) card(6).getAsInteger("typeval"));

        PrefsStore.setPremium(app(), true);
        // A nonzero review count lets the test see the reset clear it.
        PrefsStore.setReviewWordsCount(app(), 2, 7);
        click("btnEssentialWords");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The double space is part of the shown title and must match exactly.
        assertEquals("Reset  Essential Words ?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fids 6 to 10 are group 2's cards, while fid 11 belongs to group 3.
        for (int fid = 6; fid <= 10; fid++) {
            assertEquals(0, (int) card(fid).getAsInteger("typeval"));
            assertEquals(0, (int) card(fid).getAsInteger("burned"));
            assertEquals(1, (int) card(fid).getAsInteger("interval"));
            assertEquals(0L, (long) card(fid).getAsLong("lastval"));
        }
        assertEquals(1, (int) card(11).getAsInteger("typeval"));
        assertEquals(20, PrefsStore.getNewWordsCount(app(), 2));
        assertEquals(0, PrefsStore.getReviewWordsCount(app(), 2));
    }

    @Test
    public void aboutUsShowsTheVersionAndHandsOnFeedbackAndTheCompanyPage() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("Version 1.1", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // The feedback button starts a chooser wrapping a SENDTO mail intent, and the page button
        // starts a plain VIEW intent.
        about.findViewById(R.id.btn_feedback).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
        about.findViewById(R.id.btn_linkedin).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.linkedin.com/company/example-developer", page.getDataString());
    }
}
