/*
 * Drives SplashActivity and MainActivity and checks their effects on the default preferences, the
 * stats provider, started intents, dialogs and toasts. Each test builds its own home screen with
 * home(), which idles the main looper so that posted work has finished before anything is
 * asserted. setUp moves the default time zone to about noon so that the day's counts are
 * recomputed. tearDown resets the static default night mode that some tests change.
 * Store-dependent paths are checked first without and then with installStore(), so the order of
 * steps inside a test matters.
 */
package com.belsaza.tpoflashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belsaza.tpoflashcards.StudyData.app;
import static com.belsaza.tpoflashcards.StudyData.clickText;
import static com.belsaza.tpoflashcards.StudyData.prefs;
import static com.belsaza.tpoflashcards.StudyData.updateCards;
import static com.belsaza.tpoflashcards.StudyData.values;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsaza.tpoflashcards.data.words.TpoDatabaseHelper;
import com.belsaza.tpoflashcards.flashcard.FlashCardActivity;
import com.belsaza.tpoflashcards.utils.PlayStoreStrings;
import com.belsaza.tpoflashcards.utils.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1-4 and 11-14: launch, home screen, first-run help, opening a group, drawer, night mode,
 * rate prompt and premium.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        StudyData.useNoonTimeZone();
    }

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without idling, work posted during setup would not have run by the time the test reads
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Registers a package under the name the app looks for, which switches store actions from the
     * missing-store toast to real intents.
     */
    private void installStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = PlayStoreStrings.getVendingPackage();
        shadowOf(app().getPackageManager()).installPackage(store);
    }

    private String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void select(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Going through the menu runs the drawer's item listener as a tap would; flag 0 asks for
        // no special handling.
        nav.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String latestToastText() {
        // The toast carries a custom view whose root is the TextView, so its text is read from
        // there.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void launchCountsTheLaunchAppliesNightModeAndOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(3, prefs().getInt("LAUNCH_TIMES", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Night mode is read on every launch, so storing it and launching again switches the
        // default mode.
        PrefsStore.setNightMode(app(), true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void launchAfterRatingLeavesTheCountAlone() {
        prefs().edit().putBoolean("IS_RATED", true).apply();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The fallback of 2 passes both when the key was never written and when it holds 2, so the
        // assertion only shows that the count was not raised.
        assertEquals(2, prefs().getInt("LAUNCH_TIMES", 2));
    }

    @Test
    public void homeShowsTheFourGroupsWithTheirCountsFromTheDatabase() {
        // Word 6 (group 2) was checked and is due again; word 7 was checked four times.
        long tenDaysAgo = System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000;
        // Of group 2's five words, the two updated ones stop being new, which leaves 3. Only word
        // 6's 10 days exceed its interval of 2, which gives 1 review; word 7's interval of 9
        // starts now.
        updateCards(values("typeval", 1, "lastval", tenDaysAgo, "interval", 2, "n", 1), "fid = ?", "6");
        updateCards(values("typeval", 1, "lastval", System.currentTimeMillis(), "interval", 9, "n", 4),
                "fid = ?", "7");
        MainActivity main = home();

        for (int id : new int[]{R.id.tv_main_words_count_1, R.id.tv_main_words_count_2,
                R.id.tv_main_words_count_3, R.id.tv_main_words_count_4}) {
            // Each group holds five words, so group 2 spans fids 6 to 10.
            assertEquals("5 Words", text(main, id));
        }
        assertEquals("5", text(main, R.id.tv_main_new_words_count_1));
        assertEquals("0", text(main, R.id.tv_main_review_words_count_1));
        assertEquals("3", text(main, R.id.tv_main_new_words_count_2));
        assertEquals("1", text(main, R.id.tv_main_review_words_count_2));
        assertTrue(text(main, R.id.tv_main_words_freq_4).contains("less than 6 times"));
        // The day's counts are kept once the group was opened today.
        assertEquals(3, PrefsStore.getNewWordsCount(app(), 2));
        assertEquals(1, PrefsStore.getReviewWordsCount(app(), 2));
    }

    @Test
    public void firstRunShowsTheHelpOverlayOnce() {
        MainActivity main = home();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The help overlay is added as the decor view's last child, so the child count with the
        // overlay is the baseline.
        int withHelp = decor.getChildCount();
        View overlay = decor.getChildAt(withHelp - 1);
        // The first-help flag is already cleared while the overlay is still shown, before any tap.
        assertFalse(PrefsStore.isFirstHelp(app()));

        // The first tap moves the help to its second step in place; the second tap removes the
        // overlay.
        overlay.performClick();
        assertEquals(withHelp, decor.getChildCount());
        overlay.performClick();
        assertEquals(withHelp - 1, decor.getChildCount());

        // A second activity, reading the same preferences, shows no overlay.
        ViewGroup secondDecor = (ViewGroup) home().getWindow().getDecorView();
        assertEquals(withHelp - 1, secondDecor.getChildCount());
    }

    @Test
    public void tappingAGroupOpensItsCardsUntilTheFreeLimit() {
        MainActivity main = home();
        main.findViewById(R.id.ll_wordset3).performClick();
        Intent cards = shadowOf(main).getNextStartedActivity();
        assertEquals(FlashCardActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals(3, cards.getIntExtra("GROUP", 0));

        // Past 100 checked cards, a user who is not premium is denied.
        android.database.sqlite.SQLiteDatabase db = new TpoDatabaseHelper(app()).getWritableDatabase();
        for (int i = 0; i < 3; i++) {
            db.execSQL("INSERT INTO stats (fid, nview, interval, lastval, groupval, typeval, n, efactor, burned)"
                    + " SELECT fid, nview, interval, lastval, groupval, ?, n, efactor, burned FROM stats",
                    new Object[]{1});
        }
        // A null selection updates every row, so all 160 cards count as checked, well past the
        // free limit of 100.
        updateCards(values("typeval", 1), null);
        main.findViewById(R.id.ll_wordset1).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog denied = ShadowDialog.getLatestDialog();
        assertTrue(denied.isShowing());
        assertTrue(((TextView) denied.findViewById(R.id.tv_popup)).getText().toString().contains("100 free words"));
        // clickText finds the button by its shown label, so the test fails with an AssertionError
        // if the label changes.
        clickText(denied.getWindow().getDecorView(), "Ok");
        assertFalse(denied.isShowing());

        // Premium is read at click time, so the same activity now opens group 1.
        PrefsStore.setPremium(app(), true);
        main.findViewById(R.id.ll_wordset1).performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("GROUP", 0));
    }

    @Test
    public void drawerItemsOpenTheirScreensOrTellTheStoreIsMissing() {
        MainActivity main = home();
        // Each select drains the looper, and getNextStartedActivity consumes the intent it
        // returns, so every check sees only the latest start.
        select(main, R.id.nav_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        select(main, R.id.nav_about_us);
        assertEquals(AboutUsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        select(main, R.id.nav_send);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Send wraps its share intent in a chooser, so the shared text sits in the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(PlayStoreStrings.getDeveloperStoreUrl()));

        // Rate is tried before installStore, so no store app exists yet and only a toast appears.
        select(main, R.id.nav_rate_us);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(PlayStoreStrings.getPlayServiceMissingMessage(), latestToastText());

        installStore();
        select(main, R.id.nav_update);
        Intent update = shadowOf(main).getNextStartedActivity();
        // Setting the package pins the intent to the store app rather than to any handler of the
        // scheme.
        assertEquals("market://details?id=com.belsaza.tpoflashcards", update.getDataString());
        assertEquals(PlayStoreStrings.getVendingPackage(), update.getPackage());

        main.findViewById(R.id.ll_more_app).performClick();
        assertEquals(PlayStoreStrings.getDeveloperStoreUrl(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesAnOpenDrawer() {
        MainActivity main = home();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once, so the assertion holds before
        // back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        // The drawer slides shut as it is drawn: each frame advances the clock and scrolls it.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            drawer.computeScroll();
        }
        // Thirty frames of 20 ms advance the clock 600 ms, which is enough for the closing slide
        // to finish.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Back was used up in closing the drawer, so the activity does not finish.
        assertFalse(main.isFinishing());
    }

    @Test
    public void nightModeSwitchFlipsTheStoredMode() {
        MainActivity main = home();
        NavigationView nav = main.findViewById(R.id.nav_view);
        View nightSwitch = nav.getMenu().findItem(R.id.nav_night_mode).getActionView()
                .findViewById(R.id.drawer_switch);
        // The switch sits in the menu item's action view; each click flips both the stored flag
        // and the app-wide default mode.
        nightSwitch.performClick();
        assertTrue(PrefsStore.isNightMode(app()));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        nightSwitch.performClick();
        assertFalse(PrefsStore.isNightMode(app()));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void ratePromptAfterEnoughLaunchesHandlesItsThreeButtons() {
        // On a fresh install the launch count is too low, so neither the activity nor any dialog
        // holds the rate button.
        assertNull(home().findViewById(R.id.btn_ok_rate));
        assertFalse(ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_rate) != null);

        // A count of 8 is enough for the prompt to appear on the next home screen.
        prefs().edit().putInt("LAUNCH_TIMES", 8).apply();
        home();
        Dialog prompt = ShadowDialog.getLatestDialog();
        clickText(prompt.getWindow().getDecorView(), "Not now");
        assertFalse(prompt.isShowing());
        // Not now starts the count again from zero rather than marking the app as rated.
        assertEquals(0, prefs().getInt("LAUNCH_TIMES", -1));

        prefs().edit().putInt("LAUNCH_TIMES", 8).apply();
        home();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Never ask again");
        assertTrue(prefs().getBoolean("IS_RATED", false));

        // IS_RATED is cleared again and the store installed, so the third prompt can reach the
        // store.
        prefs().edit().putBoolean("IS_RATED", false).apply();
        installStore();
        MainActivity main = home();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rate now");
        assertTrue(prefs().getBoolean("IS_RATED", false));
        assertEquals("market://details?id=com.belsaza.tpoflashcards",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void promoteBarOffersPremiumThatTheStoreStandInNeverSells() {
        // With no checked cards the bar stays hidden.
        View bar = home().findViewById(R.id.ll_promote);
        assertEquals(View.GONE, bar.getVisibility());

        // Checking two cards, fids 1 and 2, is enough to show the bar.
        updateCards(values("typeval", 1), "fid <= ?", "2");
        MainActivity main = home();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_promote).getVisibility());
        main.findViewById(R.id.btn_promote).performClick();
        assertEquals(PlayStoreStrings.getPlayServiceMissingMessage(), ShadowToast.getTextOfLatestToast());

        // With the store present the button opens the premium dialog instead of a toast.
        installStore();
        main.findViewById(R.id.btn_promote).performClick();
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        // A failed purchase closes the dialog but changes no stored state, so the bar stays
        // visible.
        premium.findViewById(R.id.btn_activation).performClick();
        assertFalse(premium.isShowing());
        assertEquals("Unsuccessful purchase", latestToastText());
        assertFalse(PrefsStore.isPremium(app()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_promote).getVisibility());
    }
}
