/*
 * Robolectric tests that drive SettingsFragment through MainActivity. start builds MainActivity
 * and returns the root view of the fragment it shows. clickAndOpen clicks a card, takes the intent
 * that main started and builds the named screen, checking that the screen stays open. All tests
 * read and seed the same package-named preferences file that the screens use. The auth stub keeps
 * its user in a process-wide singleton, so tearDown signs out after every test.
 */
package com.ixnonor.crafts.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.auth.FirebaseAuth;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;

import korean.skin.care.face.routine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    private Application app;
    private SharedPreferences prefs;
    /**
     * Holds the activity from the latest start; clicks and started intents are read from it, so
     * after a second start only the new screen is seen.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
    }

    @After
    public void tearDown() {
        // Without this, a sign-in from one test would still be active in the next, because the
        // stub's user outlives the test.
        FirebaseAuth.getInstance().signOut();
    }

    private View start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // By the time setup returns, the transaction from onCreate has run, so the fragment is
        // attached and has a view.
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Builds the screen that the intent names, as Android would. */
    private Activity open(Intent intent) throws Exception {
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent clickAndOpen(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // A screen that finishes during onCreate, as the login screen does for signOut, would fail
        // this check.
        assertFalse(open(started).isFinishing());
        return started;
    }

    @Test
    public void mainActivityShowsTheSettingsOfAPremiumUser() {
        // monthlySubscribed alone is enough to make the user premium.
        prefs.edit().putBoolean("monthlySubscribed", true).apply();
        View root = start();
        assertEquals("Version 1.0", text(root, R.id.version));
        assertEquals("Premium user", text(root, R.id.RemoveAdsText));
        assertFalse(root.findViewById(R.id.RemoveAds).isEnabled());
        assertEquals(View.GONE, root.findViewById(R.id.RemoveAdsarrow).getVisibility());
        // Auto because themeOfApp is absent; Off because the notification permission has not been
        // granted.
        assertEquals("Auto", text(root, R.id.darkThemearrow));
        assertEquals("Off", text(root, R.id.autoMayarrow));
        assertEquals("Login / Sign up", text(root, R.id.cardLoginText));
        assertEquals(View.VISIBLE, root.findViewById(R.id.cardLogin).getVisibility());
        // The language card stays hidden without multiplelanguages; cardsOpenTheirScreens sets it
        // and clicks the card.
        assertEquals(View.GONE, root.findViewById(R.id.changelanguage).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.NeedHelpRelative).getVisibility());
        // the Roboto asset replaces the default face
        assertNotEquals(new TextView(main).getTypeface(), ((TextView) root.findViewById(R.id.version)).getTypeface());
    }

    @Test
    public void loginCardSignsInAndOutThroughTheLoginScreen() throws Exception {
        View root = start();
        root.findViewById(R.id.cardLogin).performClick();
        // The login card starts its screen for a result, so the intent is read from the for-result
        // queue.
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("signIn", signIn.getStringExtra("dataAction"));
        assertEquals("fromSettings", signIn.getStringExtra("fromWhichPage"));

        NewLoginActivity login = (NewLoginActivity) open(signIn);
        EditText email = login.findViewById(R.id.emailEditText);
        // With the field empty, the click sets an error and the screen stays open.
        login.findViewById(R.id.signInButton).performClick();
        assertNotNull(email.getError());
        assertFalse(login.isFinishing());
        email.setText("ann@example.com");
        login.findViewById(R.id.signInButton).performClick();
        assertTrue(login.isFinishing());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("ann@example.com", prefs.getString("userEmailId", ""));
        // This hands the login screen's result back to main, as Android does when the screen
        // closes, and the label changes once the main looper has run.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("Log out", text(root, R.id.cardLoginText));

        root.findViewById(R.id.cardLogin).performClick();
        // Logging out asks first; the sign-out screen starts only after the positive button is
        // clicked.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent signOut = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("signOut", signOut.getStringExtra("dataAction"));
        login = (NewLoginActivity) open(signOut);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The sign-out path finishes during onCreate, yet it still reports RESULT_OK with its
        // status.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(main).receiveResult(signOut, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("Login / Sign up", text(root, R.id.cardLoginText));

        // a success with no status leaves the label as it was
        root.findViewById(R.id.cardLogin).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals("Login / Sign up", text(root, R.id.cardLoginText));
    }

    @Test
    public void themeCardCyclesForPremiumUsersAndIsAppliedAtStart() {
        // purchased is a second flag that counts as premium.
        prefs.edit().putBoolean("purchased", true).apply();
        View root = start();
        root.findViewById(R.id.darkTheme).performClick();
        // The value 2 is MODE_NIGHT_YES, and the card applies it at once, without a new start.
        assertEquals(2, prefs.getInt("themeOfApp", -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // Reset here, so the next start must bring dark back from themeOfApp alone.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        root = start();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Dark", text(root, R.id.darkThemearrow));
        // Each click moves on one step: Auto (-1), then Dark (2), then Light (1), then back to
        // Auto.
        root.findViewById(R.id.darkTheme).performClick();
        assertEquals("Light", text(root, R.id.darkThemearrow));
        assertEquals(1, prefs.getInt("themeOfApp", -1));
        root.findViewById(R.id.darkTheme).performClick();
        assertEquals("Auto", text(root, R.id.darkThemearrow));
        assertEquals(-1, prefs.getInt("themeOfApp", 0));
    }

    @Test
    public void themeCardOffersPremiumToOthers() throws Exception {
        View root = start();
        root.findViewById(R.id.darkTheme).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Users without premium get this dialog instead. Its positive button opens the remove-ads
        // screen, and themeOfApp is never written.
        assertEquals("You discovered a premium feature", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("fromCardView", started.getStringExtra("fromCardView"));
        assertEquals("Remove ads", open(started).getTitle().toString());
        assertFalse(prefs.contains("themeOfApp"));
    }

    @Test
    public void cardsOpenTheirScreens() throws Exception {
        // multiplelanguages shows the language card, and languageset ko becomes the language
        // parameter of the premium event.
        prefs.edit().putBoolean("multiplelanguages", true).putString("languageset", "ko").apply();
        View root = start();
        assertEquals("fromCardView", clickAndOpen(root, R.id.RemoveAds).getStringExtra("fromCardView"));
        clickAndOpen(root, R.id.newCategory);
        assertEquals("changePref", clickAndOpen(root, R.id.changePrefs).getStringExtra("openPage"));
        clickAndOpen(root, R.id.changelanguage);
        clickAndOpen(root, R.id.favs);
        // The analytics stub logs each event as its name followed by its bundle under this tag,
        // which is the text these checks match.
        String events = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(events.contains("settingsPremiumButton Bundle[{language=ko}]"));
        assertTrue(events.contains("settingsRequestCategory"));
        assertTrue(events.contains("settingslanguageChoser"));

        root.findViewById(R.id.privacyPolicy).performClick();
        // The titles show which extra each card put on its intent.
        assertEquals("Privacy policy", open(shadowOf(main).getNextStartedActivity()).getTitle().toString());
        root.findViewById(R.id.TermsOfUse).performClick();
        assertEquals("Terms of use", open(shadowOf(main).getNextStartedActivity()).getTitle().toString());
    }

    @Test
    public void notificationCardFlipsTheSettingAndAsksAgainAtStart() {
        // With the permission granted the card reads On, and a click stores notification as false.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        View root = start();
        assertEquals("On", text(root, R.id.autoMayarrow));
        root.findViewById(R.id.autoMay).performClick();
        assertEquals("Off", text(root, R.id.autoMayarrow));
        assertFalse(prefs.getBoolean("notification", true));

        shadowOf(app).denyPermissions(POST_NOTIFICATIONS);
        // Already asked, so this start requests nothing.
        prefs.edit().putBoolean("NotifyPermissionAsked", true).apply();
        root = start();
        assertNull(shadowOf(main).getLastRequestedPermission());
        // Turning notifications on without the permission clears NotifyPermissionAsked. The
        // following start then asks once more and sets the flag again.
        root.findViewById(R.id.autoMay).performClick();
        assertEquals("On", text(root, R.id.autoMayarrow));
        assertTrue(prefs.getBoolean("notification", false));
        assertFalse(prefs.getBoolean("NotifyPermissionAsked", true));
        start();
        assertEquals(POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(prefs.getBoolean("NotifyPermissionAsked", false));

        // below API 33 there is no such permission to grant, and the stored choice stays
        prefs.edit().putBoolean("notification", true).apply();
        // Forces an SDK below 33 for one start only and sets it back in finally, so the other
        // tests keep their SDK even if start throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            root = start();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertEquals("On", text(root, R.id.autoMayarrow));
        assertTrue(prefs.getBoolean("notification", false));
    }

    @Test
    public void shareRateAndMoreAppsOpenTheStore() {
        View root = start();
        root.findViewById(R.id.tellFriendRelative).performClick();
        // Share wraps a SEND intent in a chooser, and the text is the store page link for this
        // package.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=korean.skin.care.face.routine",
                share.getStringExtra(Intent.EXTRA_TEXT));

        root.findViewById(R.id.moreappsRelative).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio",
                shadowOf(main).getNextStartedActivity().getDataString());

        root.findViewById(R.id.RateApp).performClick();
        // Rate shows a toast and first tries the market: link.
        assertEquals("Please add review in Google Play.", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=korean.skin.care.face.routine", shadowOf(main).getNextStartedActivity().getDataString());

        // with no store app, only a browser takes the link
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=korean.skin.care.face.routine"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Only the https intent resolves, to a made-up browser, and checkActivities makes starting
        // an intent that does not resolve throw. The market intent is therefore refused, and the
        // card falls back to the web link.
        shadowOf(app).checkActivities(true);
        root.findViewById(R.id.RateApp).performClick();
        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }
}
