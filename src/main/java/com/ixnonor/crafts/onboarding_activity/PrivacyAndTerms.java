/*
 * Picks the screen title from the launching intent's extras.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import korean.skin.care.face.routine.R;

/**
 * Opened from the settings screen with the extra "privacy" or "termsofuse"; shows the title of
 * the page that extra names. The pages' text is not part of this project yet.
 */
public class PrivacyAndTerms extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the presence of "privacy" is tested, so "termsofuse", any other extra or no extra
        // at all gives the terms title.
        if (getIntent().hasExtra("privacy"))
            setTitle(R.string.privacy_policy);
        else
            setTitle(R.string.terms_of_use);
    }
}
