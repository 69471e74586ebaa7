/*
 * Robolectric tests of ExerciseFinishActivity. Each test builds the activity through start with
 * the pack Glow and reads results from the package-named preferences file that the activity also
 * uses. setUp gives every MediaPlayer sixty seconds of media and records each new player in order,
 * so tests can index them. tearDown destroys every activity still in started and resets the static
 * media and locale state, which would otherwise carry into later tests. The tests cover the day
 * record and week ticks, the totals, the speech locale, the done and share buttons, and the
 * celebration sounds.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import korean.skin.care.face.routine.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ExerciseFinishActivityTest {
    /**
     * The create listener fills this list in creation order. Each started activity adds two
     * players, applause first and then the closing clip, so a second activity's pair sits at
     * indexes 2 and 3.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Holds every controller from start, so tearDown can destroy it; a test that destroys its own
     * controller removes it first.
     */
    private final List<ActivityController<ExerciseFinishActivity>> started = new ArrayList<>();
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Under Robolectric a MediaPlayer has media only when the test describes it.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
    }

    @After
    public void tearDown() {
        // A live activity would be recreated by a night mode change in a later test.
        for (ActivityController<ExerciseFinishActivity> controller : started)
            controller.destroy();
        // This also drops the info provider and the create listener that setUp installed.
        ShadowMediaPlayer.resetStaticState();
        // Locale is JVM-wide, so the Spanish default set by the locale test would otherwise
        // outlive that test.
        Locale.setDefault(Locale.US);
    }

    private ActivityController<ExerciseFinishActivity> start() {
        Intent intent = new Intent(app, ExerciseFinishActivity.class).putExtra("pack_name", "Glow");
        // setup runs create, start and resume, so the views, players and stored data are in place
        // when start returns.
        ActivityController<ExerciseFinishActivity> controller = Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup();
        started.add(controller);
        return controller;
    }

    private String text(ExerciseFinishActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsTheDayDroppingTheOlderEntryAndTicksTheWeek() throws Exception {
        // The stored Glow entry (day 3) is removed and a new one is appended with dateClicked 9.
        // Calm therefore moves to index 0, and the array keeps length 2, one entry per pack.
        prefs.edit().putInt("dateClicked", 9)
                .putString("finishedData", "[{\"finishCatName\":\"Glow\",\"finishDay\":3},{\"finishCatName\":\"Calm\",\"finishDay\":1}]")
                .apply();
        ExerciseFinishActivity activity = start().get();

        JSONArray stored = new JSONArray(prefs.getString("finishedData", ""));
        assertEquals(2, stored.length());
        assertEquals("Calm", stored.getJSONObject(0).getString("finishCatName"));
        assertEquals("Glow", stored.getJSONObject(1).getString("finishCatName"));
        assertEquals(9, stored.getJSONObject(1).getInt("finishDay"));
        assertEquals("Glow week 2", text(activity, R.id.textViewPack));
        // day 9 is the second day of week 2
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dayTwoTick).getVisibility());
        // Reached days show a tick in place of their label; day three is not yet reached, so it
        // keeps its label and has no tick.
        assertEquals(View.GONE, activity.findViewById(R.id.dayTwoText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dayThreeTick).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dayThreeText).getVisibility());
    }

    @Test
    public void showsCaloriesAndWorkoutTime() {
        // A value of 12.5 shows as 13, not 12. A total of 150 s shows as 2, that is 150/60 with
        // the half dropped, together with the Min label.
        prefs.edit().putFloat("metValueSum", 12.5f).putLong("totalWorkoutTime", 150).apply();
        ExerciseFinishActivity activity = start().get();
        assertEquals("13", text(activity, R.id.caloriesBurned));
        assertEquals("2", text(activity, R.id.totalWorkoutTime));
        assertEquals("Min Total", text(activity, R.id.minTotal));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.totalTimeLayout).getVisibility());

        // A new activity over the same preferences: 45 s is shown as it is, with the Sec label.
        prefs.edit().putLong("totalWorkoutTime", 45).apply();
        activity = start().get();
        assertEquals("45", text(activity, R.id.totalWorkoutTime));
        assertEquals("Sec Total", text(activity, R.id.minTotal));
    }

    @Test
    public void otherLanguageHidesTotalsAndPicksItsSpeechLocale() {
        // Under a Spanish default both total rows are hidden, and the speech language that gets
        // set is still US English.
        Locale.setDefault(new Locale("es"));
        ExerciseFinishActivity activity = start().get();
        assertEquals(View.GONE, activity.findViewById(R.id.totalCalorieLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.totalTimeLayout).getVisibility());
        // the speech engine reports that it is ready
        shadowOf(activity.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, shadowOf(activity.textToSpeech).getCurrentLanguage());
    }

    @Test
    public void doneReturnsToMainActivity() {
        ExerciseFinishActivity activity = start().get();
        activity.findViewById(R.id.doneCardView).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("fromNotification", false));
        // The flags must equal exactly CLEAR_TOP and SINGLE_TOP, which bring an existing
        // MainActivity to the top instead of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
    }

    @Test
    public void shareSendsTheCapturedImage() {
        ExerciseFinishActivity activity = start().get();
        // from API 33 the storage permission is never granted, and the app's cache needs none
        activity.findViewById(R.id.shareCardView).performClick();
        // No permission request is recorded, so the capture went ahead without asking.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The capture is written as a non-empty file under my_images in the external cache before
        // the chooser starts.
        File image = new File(activity.getExternalCacheDir(), "my_images/Image_123.jpg");
        assertTrue(image.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Take a look at Korean Skin Care Routine https://play.google.com/store/apps/details?id=korean.skin.care.face.routine",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream is a content URI under the provider authority rather than a file path, so the
        // receiving app can read the image.
        assertEquals(Uri.parse("content://korean.skin.care.face.routine.my.package.name.provider/my_images/Image_123.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Both buttons are checked after the capture, so they are left shown for the user.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.doneCardView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareCardView).getVisibility());

        // an older version asks first, and the share goes on once the user grants it
        activity.onRequestPermissionsResult(12, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void celebratesWithConfettiApplauseAndAClosingClip() {
        ActivityController<ExerciseFinishActivity> controller = start();
        ExerciseFinishActivity activity = controller.get();
        // The confetti is already running when setup returns.
        assertTrue(activity.confettiView.isActive());
        assertEquals(2, players.size());
        String raw = "android.resource://korean.skin.care.face.routine/";
        assertEquals(DataSource.toDataSource(raw + R.raw.applause), shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());
        MediaPlayer closing = players.get(1);
        // The closing clip may be any of three sounds, so the test accepts each of them.
        assertTrue(Arrays.asList(DataSource.toDataSource(raw + R.raw.day_end1), DataSource.toDataSource(raw + R.raw.day_end2),
                DataSource.toDataSource(raw + R.raw.day_end3)).contains(shadowOf(closing).getDataSource()));
        assertFalse(closing.isPlaying());

        // Advancing the main looper by 6.3 s runs the delayed start of the closing clip. The delay
        // is above zero, since the clip was not playing before, and at most this long.
        ShadowLooper.idleMainLooper(6300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(closing.isPlaying());

        // Pausing and stopping the activity also pauses the clip that is playing.
        controller.pause().stop();
        assertFalse(closing.isPlaying());

        // leaving releases both players, and the pending closing clip does not start then
        ActivityController<ExerciseFinishActivity> left = start();
        // EMULATE makes the shadow treat a call in a wrong state as a device would instead of
        // ignoring it, so the final idle would show a closing clip started after release.
        shadowOf(players.get(3)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The test destroys this controller itself, so it is removed here and tearDown does not
        // destroy it twice.
        started.remove(left);
        left.pause().stop().destroy();
        // END is the state a player enters after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(3)).getState());
        ShadowLooper.idleMainLooper(6300, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
