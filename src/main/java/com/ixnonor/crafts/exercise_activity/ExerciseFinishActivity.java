/*
 * Ends a workout session for one pack. It stores the finished day in shared preferences, ticks off
 * the days done in the current week, and shows the stored workout time and calories. It then fires
 * confetti, plays applause, and 6.3 seconds later plays one of three closing clips picked at
 * random. The share button hides the two buttons, captures finishLayout into a JPEG in the
 * external cache, and sends it through a chooser with a FileProvider URI. Below API 33 it asks for
 * storage permission first, and onRequestPermissionsResult resumes the share once that is granted.
 * onStop stops the closing clip, and onDestroy releases both players and the speech engine.
 */
package com.ixnonor.crafts.exercise_activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import korean.skin.care.face.routine.R;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.models.Size;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseFinishActivity extends AppCompatActivity {
    /**
     * Found in onCreate and started once with the party built there.
     */
    KonfettiView confettiView;
    /**
     * Renders a view into a new ARGB_8888 bitmap of the view's current size. The view must already
     * be laid out, because a width or height of zero makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    public static Bitmap captureViewBitmap(View view) {
        Bitmap rtnBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rtnBitmap);
        // The background is painted first so the view's content lands on top of it. With no
        // background, white fills the canvas, which keeps transparent areas from turning black in
        // the JPEG.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        return rtnBitmap;
    }
    /**
     * finishLayout is the area captured for sharing. The two cards are the buttons hidden while it
     * is captured.
     */
    RelativeLayout finishLayout;
    CardView doneCardView, shareCardView;
    /**
     * Runs the share in three guarded stages: hide the buttons, write and send the image, then
     * show the buttons again. A failure in the middle stage is only logged, so the buttons are
     * always restored.
     */
    public void shareFinishImage(){

        try {
            doneCardView.setVisibility(View.INVISIBLE);
            shareCardView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The capture happens right after the cards are made INVISIBLE. INVISIBLE keeps their
            // space in the layout, so the rest of the screen keeps its position in the image.
            Bitmap bitmap = captureViewBitmap(finishLayout);

            File imageDir = new File(getExternalCacheDir(), "my_images/");
            imageDir.mkdirs(); // don't forget to make the directory

            // The file name is fixed, so each share overwrites the image written by the one
            // before.
            File file = new File(imageDir, "Image_123.jpg");
            OutputStream stream = new FileOutputStream(file);

            try {
                // bitmap is the Bitmap instance
                if (bitmap != null)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                // The stream is flushed and closed before the URI is built, so the receiving app
                // reads a complete file.
                stream.flush();
                stream.close();
                file.setReadable(true, false);
                Log.d("shareimage", "bitmap set");
            } catch (Exception e){
                Log.d("shareimage", "bitmap error " + e.getMessage());
                e.printStackTrace();
            }


            try {
                // FileProvider resolves the file only if this authority string equals the one its
                // provider is registered under.
                Uri bmpUri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", file);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The message text is the "take a look at" string, the app name, then the
                // link_start string joined directly to the package name.
                String msg =  getResources().getString(R.string.take_a_look_at) + " " + getResources().getString(R.string.app_name);
                msg = msg + " " + getResources().getString(R.string.link_start) + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                // Without this read grant, the app picked in the chooser could not open the
                // content URI passed in EXTRA_STREAM.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                // startActivity returns as soon as the chooser is launched. The buttons below
                // therefore reappear while the chooser is still on screen.
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            } catch (Resources.NotFoundException e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            doneCardView.setVisibility(View.VISIBLE);
            shareCardView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    TextToSpeech textToSpeech;
    /**
     * Parallel to ttsLocales: the language code at index i selects the locale at the same index.
     * Both arrays must keep the same length and order.
     */
    String[] ttsLanguageCodes = {"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    /**
     * Several codes map to Locale.US or Locale.UK rather than a locale of their own, for example
     * "es" at index 2 maps to Locale.US.
     */
    Locale[] ttsLocales = {Locale.FRENCH, Locale.GERMAN, Locale.US, Locale.ITALIAN, Locale.US, Locale.US, Locale.US, Locale.US, Locale.UK, Locale.JAPANESE};
    /**
     * Plays the randomly picked closing clip. It is stopped in onStop and released in onDestroy.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Plays the applause, which starts at once in onCreate and is only released in onDestroy.
     */
    MediaPlayer applausePlayer = null;
    SharedPreferences preferences;
    /**
     * Set from the "pack_name" intent extra, which is null when the extra is absent. A null name
     * leaves the header text from the layout unchanged.
     */
    String packName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Status bar styling sits in its own try so that a failure there does not stop the
            // rest of the screen setup.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.exercise_status));
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_exercise_finish);
        // The preferences file named after the package supplies every key this screen reads:
        // finishedData, dateClicked, totalWorkoutTime and metValueSum.
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        packName = getIntent().getStringExtra("pack_name");
        TextView packNameTextView = findViewById(R.id.textViewPack);
        if (packName != null)
            packNameTextView.setText(packName);

        try {
            // finishedData holds a JSON array of objects with finishCatName and finishDay. An
            // empty string means nothing is stored yet, and a new array is started.
            String dataString = preferences.getString("finishedData", "");
            JSONObject obj = new JSONObject();
            JSONArray array;
            if (!dataString.equals(""))
                array = new JSONArray(dataString);
            else
                array = new JSONArray();
            // drop the first stored entry of this pack if it is older than the clicked day
            for (int i = 0; i < array.length(); i++){
                // Matching here uses contains, so a stored name that includes packName also
                // counts. Worked example: with a stored finishDay of 3 and dateClicked 4, the
                // entry is removed. With dateClicked 3 it is kept, and the new day-3 entry is
                // added beside it.
                if (array.getJSONObject(i).has("finishCatName")) {
                    if (array.getJSONObject(i).getString("finishCatName").contains(packName)) {
                        // A missing dateClicked reads as 555 here but as 0 when stored below.
                        if (array.getJSONObject(i).getInt("finishDay") < preferences.getInt("dateClicked", 555)) {
                            array.remove(i);
                        }
                        break;
                    }
                }
            }
            // The new entry always goes at the end of the array.
            obj.put("finishCatName", packName);
            obj.put("finishDay", preferences.getInt("dateClicked", 0));
            array.put(array.length(), obj);
            // A recreated activity has stored its entry already.
            if (savedInstanceState == null)
                preferences.edit().putString("finishedData", array.toString()).apply();
        } catch (Exception e) {
            Log.d("finishedData", "error: " + e.getMessage());
            e.printStackTrace();
        }

        // Debug log of the two totals shown below.
        Log.d("dataMetVa", "total met value: " + preferences.getFloat("metValueSum", 0) + " , total workout time: " + preferences.getLong("totalWorkoutTime", 0));
        TextView caloriesBurnedTextView = findViewById(R.id.caloriesBurned);
        TextView minTotalTextView = findViewById(R.id.minTotal);
        TextView totalWorkoutTextView = findViewById(R.id.totalWorkoutTime);
        finishLayout = findViewById(R.id.finishLayout);
        doneCardView = findViewById(R.id.doneCardView);
        shareCardView = findViewById(R.id.shareCardView);

        LinearLayout totalCaloriesLayout = findViewById(R.id.totalCalorieLayout);
        LinearLayout totalTimeLayout = findViewById(R.id.totalTimeLayout);
        // For any device language other than English, the calorie and time blocks are hidden.
        // Their text is still set below.
        if (!Locale.getDefault().getLanguage().equals("en")) {
            totalCaloriesLayout.setVisibility(View.GONE);
            totalTimeLayout.setVisibility(View.GONE);
        }

        // Returns to MainActivity with the fromNotification extra set.
        doneCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(ExerciseFinishActivity.this, MainActivity.class);
                myIntent.putExtra("fromNotification", true);
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and finishes
                // the activities above it, this one included.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(myIntent);
            }
        });

        shareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 12 identifies this request in the permission result. When
                // permission is already granted, sharing starts at once. From API 33 the storage
                // permission is never granted, and the app's external cache needs none, so
                // sharing starts at once there too.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(ExerciseFinishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ExerciseFinishActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                } else {
                    shareFinishImage();
                }
            }
        });

        try {
            // Totals under 60 seconds are shown in seconds. Larger totals are shown in whole
            // minutes by integer division, so 150 seconds shows as 2 Min.
            if (preferences.getLong("totalWorkoutTime", 0) < 60) {
                totalWorkoutTextView.setText(preferences.getLong("totalWorkoutTime", 0) + "");
                minTotalTextView.setText("Sec " + getResources().getString(R.string.total));
            } else {
                long totalWorkoutTime = preferences.getLong("totalWorkoutTime", 0);
                long minutes = totalWorkoutTime / 60;
                totalWorkoutTextView.setText(minutes + "");
                minTotalTextView.setText("Min " + getResources().getString(R.string.total));
            }
            // Math.round rounds half up, so a stored 12.5 shows as 13.
            caloriesBurnedTextView.setText(Math.round(preferences.getFloat("metValueSum", 0)) + "");
        } catch (Resources.NotFoundException e){
            e.printStackTrace();
        }

        //celebration confetti
        confettiView = findViewById(R.id.viewKonfetti);

        // onInit picks the language before it checks status. On success, it registers a progress
        // listener whose callbacks are empty.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Example: device language "ja" is at index 9 and selects Locale.JAPANESE. "en" is
                // not in the list and falls back to Locale.UK.
                if (Arrays.asList(ttsLanguageCodes).contains(Locale.getDefault().getLanguage()))
                    textToSpeech.setLanguage(ttsLocales[Arrays.asList(ttsLanguageCodes).indexOf(Locale.getDefault().getLanguage())]);
                else
                    textToSpeech.setLanguage(Locale.UK);
                // Logs the init status next to the success code for comparison.
                Log.d("", "status id : " + status + " success id : " + TextToSpeech.SUCCESS);
                if (status == TextToSpeech.SUCCESS){
                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String s) {
                        }

                        @Override
                        public void onDone(String s) {
                        }

                        @Override
                        public void onError(String s) {

                        }
                    });
                }
            }
        });

        try {
            TextView dayOne = findViewById(R.id.dayOneText);
            TextView dayTwo = findViewById(R.id.dayTwoText);
            TextView dayThree = findViewById(R.id.dayThreeText);
            TextView dayFour = findViewById(R.id.dayFourText);
            TextView dayFive = findViewById(R.id.dayFiveText);
            TextView daySix = findViewById(R.id.daySixText);
            TextView daySeven = findViewById(R.id.daySevenText);

            ImageView dayOneTick = findViewById(R.id.dayOneTick);
            ImageView dayTwoTick = findViewById(R.id.dayTwoTick);
            ImageView dayThreeTick = findViewById(R.id.dayThreeTick);
            ImageView dayFourTick = findViewById(R.id.dayFourTick);
            ImageView dayFiveTick = findViewById(R.id.dayFiveTick);
            ImageView daySixTick = findViewById(R.id.daySixTick);
            ImageView daySevenTick = findViewById(R.id.daySevenTick);

            // lastDay becomes the largest finishDay stored for this pack, and never drops below 1.
            // For example, stored days 3, 8 and 5 give 8, and no matching entry leaves it at 1.
            int lastDay = 1;
            if (!preferences.getString("finishedData", "").equals("")) {
                JSONArray finishedDataArray = new JSONArray(preferences.getString("finishedData", ""));
                for (int i = 0; i < finishedDataArray.length(); i++) {
                    // Here the name must match exactly, unlike the contains check above. An entry
                    // without finishCatName throws JSONException, which skips the ticks and the
                    // week header.
                    if (finishedDataArray.getJSONObject(i).getString("finishCatName").equals(packName)) {
                        // finishDay + 1 > lastDay is the same test as finishDay >= lastDay.
                        if (finishedDataArray.getJSONObject(i).getInt("finishDay") + 1 > lastDay)
                            lastDay = finishedDataArray.getJSONObject(i).getInt("finishDay");
                    }
                }

                // tick off the finished days of the current week
                switch (lastDay % 7) {
                    // A remainder of 0 means lastDay is a multiple of 7, such as 7 or 14, and all
                    // seven days are ticked.
                    case 0:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFour.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFive.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySix.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        daySeven.setVisibility(View.GONE);
                        daySevenTick.setVisibility(View.VISIBLE);
                        break;
                    // Each case from 1 to 6 ticks that many leading days. For example, lastDay 9
                    // leaves remainder 2 and ticks days one and two.
                    case 1:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFour.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFour.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFive.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFour.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFive.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySix.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        break;
                }

                if (packName != null) {
                    // Worked numbers: lastDay 9 gives (9 - 1) / 7 + 1 = week 2, and lastDay 7, the
                    // day that ticks all seven, gives week 1.
                    int totalWeek = (lastDay - 1) / 7;
                    totalWeek = totalWeek + 1;
                    packNameTextView.setText(packName + " week " + totalWeek);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Define rendering configuration
        List<Integer> colors = Arrays.asList(
                ContextCompat.getColor(this, R.color.pop_up_color_one),
                ContextCompat.getColor(this, R.color.pop_up_color_two),
                ContextCompat.getColor(this, R.color.pop_up_color_three));

        // Emits at most 50 pieces spread over five seconds.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).max(50);

        // Each piece lives 2000 ms and moves at a random speed between 1 and 5. The three colors
        // come from the pop-up color resources.
        Party party = new PartyFactory(emitterConfig)
                .colors(colors)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE))
                .sizes(new Size(12, 5f, 0.2f))
                .position(0.0, 0.0, 1.0, 0.0)
                .build();


        //add confetti to view
        confettiView.start(party);

        //add sound
        applausePlayer = MediaPlayer.create(this, R.raw.applause);
        // The applause starts at once. The closing clip is timed to follow it.
        applausePlayer.start();

        // nextInt(3) returns 0, 1 or 2. The value 0 falls to the default case, so each of the
        // three clips is equally likely.
        int randomNum = new Random().nextInt(3);

        switch (randomNum){
            case 1: mediaPlayer = MediaPlayer.create(ExerciseFinishActivity.this, R.raw.day_end2);
                break;
            case 2: mediaPlayer = MediaPlayer.create(ExerciseFinishActivity.this, R.raw.day_end3);
                break;
            default: mediaPlayer = MediaPlayer.create(ExerciseFinishActivity.this, R.raw.day_end1);
        }

        // The closing clip starts 6300 ms later, after the applause that started above. A player
        // stopped or released by leaving the screen throws here, and the clip is skipped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // mediaPlayer is read when the delay ends, so it holds the player created in
                    // the switch above.
                    mediaPlayer.start();
                } catch (Exception e){e.printStackTrace();}
            }
        }, 6300);
    }

    /**
     * A denied or cancelled request, which gives an empty result array, shares nothing and leaves
     * the screen as it is.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 12 is the share button's storage request: once granted, the share goes on.
        if (requestCode == 12 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            shareFinishImage();
    }

    @Override
    protected void onDestroy() {
        try {
            // The stop sits in its own try so that an error thrown by it does not keep the release
            // calls below from running.
            if (mediaPlayer != null)
                mediaPlayer.stop();
        } catch (Exception e){e.printStackTrace();}
        // Both players and the speech engine are released when the screen goes.
        if (applausePlayer != null)
            applausePlayer.release();
        if (mediaPlayer != null)
            mediaPlayer.release();
        // The speech engine is created in every onCreate, so it is shut down in every onDestroy.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    /**
     * Leaving the screen stops only the closing clip here. A later delayed start then throws and
     * is caught in the Runnable.
     */
    @Override
    protected void onStop() {
        try {
            // The closing clip stops when the activity leaves the screen, not only when it is
            // destroyed. The applause plays on until it is released in onDestroy.
            if (mediaPlayer != null)
                mediaPlayer.stop();
        } catch (Exception e){e.printStackTrace();}
        super.onStop();
    }
}
