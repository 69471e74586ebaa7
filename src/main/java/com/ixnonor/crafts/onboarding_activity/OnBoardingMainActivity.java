package com.ixnonor.crafts.onboarding_activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened from the settings screen. Its content is not part of this project yet; the screen shows
 * its title, the label given in the manifest.
 */
public class OnBoardingMainActivity extends AppCompatActivity {
}
