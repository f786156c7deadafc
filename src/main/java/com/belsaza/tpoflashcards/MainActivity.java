/*
 * Hosts the main flashcard screen and its navigation drawer, and also handles night mode,
 * reminders, rating, sharing and the premium in-app purchase. onCreate loads the premium flag from
 * PrefsStore into a static field, adds MainFragment on a fresh start, sets up the drawer and
 * reminders, and wires the promote button only when the user is not premium and the review limit
 * check passes. Tapping that button creates a BillingHelper, queries past purchases through
 * inventoryListener and then shows the premium dialog. That dialog starts the purchase flow, whose
 * result comes back through onActivityResult to purchaseListener. Both listeners store the premium
 * flag and hide the promotion layout.
 */
package com.belsaza.tpoflashcards;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belsaza.tpoflashcards.data.words.ReviewCounts;
import com.belsaza.tpoflashcards.notif.WakefulReceiver;
import com.belsaza.tpoflashcards.utils.CipherUtils;
import com.belsaza.tpoflashcards.utils.PlayStoreStrings;
import com.belsaza.tpoflashcards.utils.PrefsStore;
import com.belsaza.tpoflashcards.utils.RatingPrompt;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import unnamed.BillingHelper;
import unnamed.BillingResult;
import unnamed.Inventory;
import unnamed.Purchase;
import unnamed.ToastHelper;

public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Tags the purchase flow. onActivityResult passes on to billingHelper only the results that
     * carry this code.
     */
    static int purchaseRequestCode = 19181;
    LinearLayout promoteLayout;
    LinearLayout moreAppsLayout;
    /**
     * Kept as a field because the activation button's click handler, created inside
     * showPremiumDialog, dismisses this same dialog.
     */
    public NiftyDialogBuilder dialog;
    NavigationView navigationView;
    ImageButton promoteButton;
    //In App Billing Vars
    BillingHelper billingHelper;
    // Has the user purchased the full version (and, thus, removed the promotion)?
    private static boolean premiumUnlocked;

    //Notifications
    WakefulReceiver wakefulReceiver;

    /**
     * Mirrors the stored preference, but the switch handler reads the preference again on each
     * click instead of trusting this copy.
     */
    boolean nightMode;

    /**
     * Shows the stored night mode on the drawer switch, and on each tap flips the stored value and
     * the AppCompat default mode. navigationView must already be assigned, because the switch is
     * found through its menu item's action view.
     */
    private void setupNightModeSwitch() {
        nightMode = PrefsStore.isNightMode(this);
        LinearLayout actionViewContainer = (LinearLayout) navigationView.getMenu().findItem(R.id.nav_night_mode).getActionView();
        SwitchCompat materialSwitch = (SwitchCompat) actionViewContainer.findViewById(R.id.drawer_switch);
        materialSwitch.setChecked(nightMode);
        materialSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nightMode = PrefsStore.isNightMode(MainActivity.this);
                if (nightMode) {
                    PrefsStore.setNightMode(getApplicationContext(), false);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                } else {
                    PrefsStore.setNightMode(getApplicationContext(), true);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                }
                // Recreating the activity applies the new day/night theme to every view. onCreate
                // checks savedInstanceState, so the recreated activity does not add a second
                // MainFragment.
                recreate();
            }
        });
        // Because this is called from onCreate, every creation of the activity (including the
        // recreate after a theme change) gives RatingPrompt a chance to show the rate dialog.
        showRateDialog();
    }

    /**
     * Inflates the premium popup into a NiftyDialogBuilder that cannot be closed by touching
     * outside it, so the user has to press its button to leave. billingHelper must already exist,
     * because the activation handler calls it; the promote button creates the helper before it
     * calls this method.
     */
    private void showPremiumDialog() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup, null);

        // define a builder for creating our popup
        dialog = NiftyDialogBuilder.getInstance(MainActivity.this);
        dialog.withTitle("Premium Version")
                .withTitleColor("#FFFFFF")
                .withMessage((CharSequence) null)
                .withDividerColor("#11000000")
                .withDialogColor(getResources().getColor(R.color.cl_primary))
                .withIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .withDuration(700)
                .withEffect(Effectstype.Slit)
                .isCancelableOnTouchOutside(false)
                .setCustomView(popupView, getApplicationContext())
                .show();

        Button activationButton = (Button) popupView.findViewById(R.id.btn_activation);
        activationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingHelper.flagEndAsync();
                // The purchase flow starts only when the helper reports no async operation in
                // progress. Its outcome arrives later through onActivityResult and
                // purchaseListener, not on this call.
                if (!billingHelper.isAsyncInProgress()) {
                    // The SKU and payload passed here must match the values that purchaseListener
                    // and isPayloadValid check, or a successful purchase is ignored.
                    billingHelper.launchPurchaseFlow(MainActivity.this,
                            "fullversion", purchaseRequestCode, purchaseListener, "militpo");
                }
                setPremium(premiumUnlocked);
                updatePromoVisibility();
                dialog.dismiss();

            }
        });
    }

    /**
     * Schedules the reminder alarm only when reminders are enabled. Cancelling is left to
     * SettingsActivity.onResume.
     */
    private void setupReminders() {
        wakefulReceiver = new WakefulReceiver();
        if (PrefsStore.isReminderEnabled(this)){
            wakefulReceiver.setAlarm(this);
        }
    }

    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Builds a plain-text message that ends with the developer's store URL, then hands it to
        // the system share chooser.
        String share =
                "TPO TOEFL Flashcards, come with me! :\n "
                        + PlayStoreStrings.getDeveloperStoreUrl();

        intent.putExtra(Intent.EXTRA_SUBJECT,
                "TPO TOEFL Flashcards");
        intent.putExtra(Intent.EXTRA_TEXT, share);

        startActivity(Intent.createChooser(intent,
                "Tell Your Friends: "));
    }

    /**
     * Builds the rate popup only when RatingPrompt says it is due. Each of its three buttons
     * reports the user's choice to RatingPrompt before it dismisses the popup, so the next check
     * can take that choice into account.
     */
    private void showRateDialog() {
        if (RatingPrompt.shouldShowRatePrompt(this)) {
            LayoutInflater inflater
                    = (LayoutInflater) getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.rate_app_popup, null);

            // define a builder for creating our popup
            final NiftyDialogBuilder rateDialog = NiftyDialogBuilder.getInstance(this);
            rateDialog.withTitle((CharSequence) null)
                    .withMessage((CharSequence) null)
                    .withDuration(700)
                    .withEffect(Effectstype.Slit)
                    .isCancelableOnTouchOutside(false)
                    .setCustomView(popupView, this)
                    .show();

            // The Button to remind later
            Button remindLater = (Button) popupView.findViewById(R.id.btn_not_now);
            remindLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RatingPrompt.onRemindLaterClicked(MainActivity.this);
                    rateDialog.dismiss();
                }
            });

            // Never Ask Again Button
            Button neverAsk = (Button) popupView.findViewById(R.id.btn_never_ask);
            neverAsk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RatingPrompt.onRateDismissed(MainActivity.this);
                    rateDialog.dismiss();
                }
            });

            // Ok, Rate App Button
            Button rateApp = (Button) popupView.findViewById(R.id.btn_ok_rate);
            rateApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RatingPrompt.onRateNowClicked(MainActivity.this);
                    // The store link is pinned to the vending package with setPackage, so it is
                    // opened only when that app is installed and enabled. Otherwise an error toast
                    // is shown instead.
                    if (isAppInstalled(PlayStoreStrings.getVendingPackage(), getPackageManager())) {
                        Intent intent = new Intent(PlayStoreStrings.getViewIntentAction());
                        intent.setData(Uri.parse(PlayStoreStrings.getMarketUrlBase() + getPackageName()));
                        intent.setPackage(PlayStoreStrings.getVendingPackage());
                        startActivity(intent);
                    } else {
                        ToastHelper.error(MainActivity.this,
                                PlayStoreStrings.getPlayServiceMissingMessage(),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                    rateDialog.dismiss();
                }
            });
        }
    }

    /**
     * Runs the action for the chosen drawer item, then closes the drawer whatever was picked.
     * Returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_settings) {

            Intent i = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(i);

        } else if (item.getItemId() == R.id.nav_rate_us) {

            // If Google Play command is available.
            if (isAppInstalled(PlayStoreStrings.getVendingPackage(), getPackageManager())) {
                Intent intent = new Intent(PlayStoreStrings.getViewIntentAction());
                intent.setData(Uri.parse(PlayStoreStrings.getMarketUrlBase() + getPackageName()));
                intent.setPackage(PlayStoreStrings.getVendingPackage());
                startActivity(intent);
            } else {
                ToastHelper.error(this,
                        PlayStoreStrings.getPlayServiceMissingMessage(),
                        Toast.LENGTH_LONG)
                        .show();
            }
        } else if (item.getItemId() == R.id.nav_update) {
            // If Google Play command is available.
            if (isAppInstalled(PlayStoreStrings.getVendingPackage(), this.getPackageManager())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The update entry builds its URI from the details prefix, while the rate entry
                // uses the market URL base. Both append this app's package name.
                intent.setData(Uri.parse(PlayStoreStrings.getMarketDetailsPrefix() + getPackageName()));
                intent.setPackage(PlayStoreStrings.getVendingPackage());
                startActivity(intent);
            } else {
                ToastHelper.error(this,
                        PlayStoreStrings.getPlayServiceMissingMessage(),
                        Toast.LENGTH_LONG)
                        .show();
            }
        } else if (item.getItemId() == R.id.nav_about_us) {
            Intent i = new Intent(MainActivity.this, AboutUsActivity.class);
            startActivity(i);
        } else if (item.getItemId() == R.id.nav_send) {
            shareApp();
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which gives
     * false. An installed but disabled package also gives false, because the result is the enabled
     * flag.
     */
    public boolean isAppInstalled(String packageName, PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            return ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Called when a purchase flow finishes
    BillingHelper.OnPurchaseFinishedListener purchaseListener
            = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            // A failed purchase shows a toast and leaves the premium flag and the promotion layout
            // as they were.
            if (result.isFailure()) {
                ToastHelper.error(getApplicationContext(), "Unsuccessful purchase", Toast.LENGTH_SHORT).show();
                return;
            }
            // Ignore purchases whose developer payload does not match
            if (!isPayloadValid(purchase)) {
                return;
            }

            // Only the fullversion SKU unlocks premium. Any other SKU that passes the payload
            // check is silently ignored.
            if (purchase.getSku().equals("fullversion")) {
                // bought the premium upgrade!
                ToastHelper.success(getApplicationContext(), "Successful purchase", Toast.LENGTH_SHORT).show();

                // The flag is static, so other instances of this activity created later in the
                // same process see the unlock before they read PrefsStore again.
                premiumUnlocked = true;

                setPremium(premiumUnlocked);

                //Remove The Upgrade Notice For Premium Users
                updatePromoVisibility();

            }
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    BillingHelper.QueryInventoryFinishedListener inventoryListener
            = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {

            // If the inventory query fails, the flag loaded from PrefsStore in onCreate stays as
            // it is.
            if (result.isFailure()) {
                return;
            }

            // Do we have the premium upgrade?
            premiumUnlocked = inventory.hasPurchase("fullversion");
            if (premiumUnlocked) {
                ToastHelper.success(getApplicationContext(), "You previously bought this application.",
                        Toast.LENGTH_LONG).show();
            }

            setPremium(premiumUnlocked);
            //Remove The Upgrade Notice For Premium Users
            updatePromoVisibility();
        }
    };

    /**
     * Accepts a purchase only when its developer payload equals the string passed to
     * launchPurchaseFlow.
     */
    boolean isPayloadValid(Purchase purchase) {
        return (purchase.getDeveloperPayload()
                .equals("militpo"));
    }

    /**
     * Writes the flag to PrefsStore so that other screens, such as SettingsActivity's word-group
     * reset, can read premium status.
     */
    public void setPremium(boolean premium) {
        PrefsStore.setPremium(this, premium);
    }

    /**
     * Hides the promotion layout when the user is premium or the review limit check does not pass.
     * It never makes the layout visible again, so in every other case the layout keeps its current
     * visibility.
     */
    public void updatePromoVisibility() {
        if (premiumUnlocked || !ReviewCounts.isReviewLimitExceeded(this, 1)) {
            promoteLayout = (LinearLayout) findViewById(R.id.ll_promote);
            promoteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass on the activity result to the helper for handling
        if (requestCode == purchaseRequestCode) {
            // Results that the helper does not handle go back to the superclass, and the activity
            // is recreated so the promotion state is rebuilt.
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled by the helper
                super.onActivityResult(requestCode, resultCode, data);
                updatePromoVisibility();
                recreate();
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only when the drawer is closed does it leave the
        // screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The static flag is loaded before the promote-button decision further down, which reads
        // it.
        premiumUnlocked = PrefsStore.isPremium(this);
        try {
            PrefsStore.removeBooleanPref(this, "pronounce");
        } catch (Exception e) {
        }
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // On a restore the fragment manager already holds MainFragment, so adding it only on a
        // fresh start avoids stacking a duplicate.
        if (savedInstanceState == null) {

            getSupportFragmentManager().beginTransaction().add(R.id.flContent, new MainFragment()).commit();
        }

        // Setup notification reminders
        setupReminders();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        final ActionBar ab = this.getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);

        // Matches the toolbar's drawer indicator to the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        setupNightModeSwitch();
        moreAppsLayout = (LinearLayout) navigationView.findViewById(R.id.ll_more_app);
        moreAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(PlayStoreStrings.getDeveloperStoreUrl()));
                startActivity(intent);
            }
        });


        // The promote button gets a click handler only for non-premium users who pass the review
        // limit check. Everyone else goes straight to updatePromoVisibility, which hides the
        // layout.
        if (!premiumUnlocked && ReviewCounts.isReviewLimitExceeded(this, 1)) {
            promoteButton = (ImageButton) findViewById(R.id.btn_promote);
            promoteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // If Google Play command is available.
                    if (isAppInstalled(PlayStoreStrings.getVendingPackage(),
                            v.getContext().getPackageManager())) {
                        String base64EncodedPublicKey = CipherUtils.buildToken(
                                PlayStoreStrings.getEmptyValue());

                        // Create the helper, passing it our context and the public key to verify signatures with
                        try {
                            billingHelper = new BillingHelper(getApplicationContext(), base64EncodedPublicKey);
                            // Setup finishes asynchronously. Only a successful setup goes on to
                            // query the inventory, whose result is handled by inventoryListener.
                            billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
                                @Override
                                public void onSetupFinished(BillingResult result) {
                                    if (!result.isSuccess()) {
                                        return;
                                    }

                                    // Billing is set up: do we have the premium upgrade?
                                    billingHelper.queryInventoryAsync(inventoryListener);
                                }
                            });


                            if (billingHelper != null) {
                                billingHelper.flagEndAsync();
                            }

                            // The premium dialog opens straight away, without waiting for setup to
                            // finish. If constructing the helper or starting setup throws, the
                            // catch shows a connection-error toast instead of the dialog.
                            showPremiumDialog();
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), PlayStoreStrings.getPlayServiceConnectionError(), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(),
                                PlayStoreStrings.getPlayServiceMissingMessage(),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
        } else {
            updatePromoVisibility();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper exists only if the promote button was tapped, hence the null check before
        // dispose. The field is cleared afterward either way.
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        billingHelper = null;
    }

    /**
     * On restart the activity finishes and starts itself again with the same intent, so it is
     * rebuilt from onCreate with the current premium and night mode state.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        finish();
        updatePromoVisibility();
        startActivity(getIntent());

    }

}
