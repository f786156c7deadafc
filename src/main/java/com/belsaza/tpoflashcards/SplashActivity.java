/*
 * Counts one more launch for the rating prompt unless the app is already rated, and applies the
 * stored night mode before MainActivity is created so that it starts with the right theme.
 */
package com.belsaza.tpoflashcards;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.belsaza.tpoflashcards.utils.PrefsStore;
import com.belsaza.tpoflashcards.utils.RatingPrompt;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!RatingPrompt.isRated(this)) {
            RatingPrompt.incrementLaunchTimes(this);
        }


        if (PrefsStore.isNightMode(this)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }


        startActivity(new Intent(this, MainActivity.class));
        // Finishing here removes this screen from the back stack, so back from MainActivity does
        // not return to it.
        finish();
    }
}
