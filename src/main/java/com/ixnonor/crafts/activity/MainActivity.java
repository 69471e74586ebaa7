/*
 * Starts the app by applying the stored night mode, showing SettingsFragment as the whole content
 * view and, on API 33 and up, asking for the notification permission. Both choices are read from
 * the package-named preferences file that the settings cards also write, so what a card stores
 * takes effect at the next start.
 */
package com.ixnonor.crafts.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixnonor.crafts.fragment.settings.SettingsFragment;

/**
 * The launcher: shows the settings screen.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // themeOfApp is stored by the theme card as the night mode itself: -1 follow system,
        // 2 dark, 1 light. It is applied before the activity is created, so no restart follows.
        AppCompatDelegate.setDefaultNightMode(prefs.getInt("themeOfApp", -1));
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment already shown, so the fragment
        // is added only on a first start.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();

        // Asked once; the notification card resets NotifyPermissionAsked when notifications are
        // turned on without the permission, so it is asked again at the next start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
                && !prefs.getBoolean("NotifyPermissionAsked", false)) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
            // The flag is set when the prompt is shown, not when it is answered, so a dismissed
            // prompt is not repeated until the notification card clears the flag.
            prefs.edit().putBoolean("NotifyPermissionAsked", true).apply();
        }
    }
}
