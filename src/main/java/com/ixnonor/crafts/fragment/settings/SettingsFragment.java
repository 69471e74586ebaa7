/*
 * Builds the settings screen: onCreateView inflates the layout and reads premium, notification,
 * theme and language flags from the app's private SharedPreferences. It uses them to set card
 * visibility and labels, then gives each card a click handler. The handlers share the same prefs
 * object, read the flags again at click time, and write back the notification, theme and
 * login-email values. The login card goes through loginLauncher, which has to be registered during
 * onCreateView before any click can launch it; its callback rewrites the login label from the
 * status the login screen returns. Most steps sit in try blocks that only print the stack trace,
 * so a failure skips the rest of that block but still returns the view.
 */
package com.ixnonor.crafts.fragment.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.newOnboarding.NewOnboardingActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import korean.skin.care.face.routine.R;

public class SettingsFragment extends Fragment {
    /**
     * Theme label. It is stored in a field because the startup theme code and the theme card's
     * click handler both rewrite it after the font block sets it up.
     */
    TextView darkThemeArrow;

    View rootView;
    /**
     * Notification label. The startup code sets it from the stored flag, the permission check can
     * override it, and the notification card's clicks toggle it.
     */
    TextView notificationArrow;
    ImageView removeAdsArrow;
    /**
     * SharedPreferences file named after the package name in private mode. The analytics bundles
     * in the click handlers open this same file again to read the language code.
     */
    SharedPreferences prefs;
    Boolean enabledFlag = true;
    /**
     * Computed once in onCreateView from four purchase flags. The theme card does not use this
     * field; it checks the flags again at click time.
     */
    boolean isPremium = false;
    /**
     * Stored notification flag as read at creation. It only picks the first label; later toggles
     * read and write prefs directly.
     */
    boolean notificationsOn = true;
    ScrollView scrollView;

    /**
     * Registered inside onCreateView's font block. The login card uses it both to sign in and to
     * sign out.
     */
    private ActivityResultLauncher<Intent> loginLauncher;
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings2, container, false);
        // Every later read and write in this fragment goes through this prefs object, so the keys
        // used here must match the keys the premium, login and onboarding screens write.
        prefs = requireActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        // Any one of the four flags makes the user premium. A missing key reads as false, so a
        // fresh install is never premium.
        isPremium = prefs.getBoolean("purchased", false) ||
                prefs.getBoolean("monthlySubscribed", false) ||
                prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false);
        // Defaults to true when the key is absent, so the label starts as on until the user or the
        // permission check turns it off.
        notificationsOn = prefs.getBoolean("notification", true);
        // Snapshot of the signed-in user, used only for the first login label; the click handler
        // asks Firebase again each time.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        CardView tellFriendRelative = rootView.findViewById(R.id.tellFriendRelative);
        CardView privacyAndPolicyCard = rootView.findViewById(R.id.privacyPolicy);
        CardView TermsOfUseCard = rootView.findViewById(R.id.TermsOfUse);
        CardView rateYouAppCard = rootView.findViewById(R.id.RateApp);
        CardView moreAppsCard = rootView.findViewById(R.id.moreappsRelative);
        CardView removeAdsCard = rootView.findViewById(R.id.RemoveAds);
        CardView notificationCard = rootView.findViewById(R.id.autoMay);
        CardView changePrefsCard = rootView.findViewById(R.id.changePrefs);
        CardView favsCard = rootView.findViewById(R.id.favs);
        CardView changeLanguageCard = rootView.findViewById(R.id.changelanguage);
        CardView newCategoryCard = rootView.findViewById(R.id.newCategory);
        CardView themeCard = rootView.findViewById(R.id.darkTheme);
        CardView  cardLogin = rootView.findViewById(R.id.cardLogin);
        CardView needHelp = rootView.findViewById(R.id.NeedHelpRelative);
        removeAdsArrow = rootView.findViewById(R.id.RemoveAdsarrow);
        scrollView = rootView.findViewById(R.id.scrollView);

        try {
            // The share and more-apps cards are hidden only for one exact package name. Every
            // other build keeps whatever visibility the layout gives them.
            if (getActivity().getPackageName().equals("draw.animals.stepbystep.tutorial") )
            {
                moreAppsCard.setVisibility(View.GONE);
                tellFriendRelative.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The login card is shown only when the package name exactly matches one of a fixed
            // list; any other package hides it. Adding a build that needs login means adding its
            // package name here.
            if(getActivity().getPackageName().equals("men.hairstyle.haircut") || getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("com.ixnonor.haircare") || getActivity().getPackageName().equals("beauty.skin.care.app")|| getActivity().getPackageName().equals("makeup.app.artist.tips.tutorial")|| getActivity().getPackageName().equals("korean.skin.care.face.routine")|| getActivity().getPackageName().equals("com.ixnonor.beautyvideos")|| getActivity().getPackageName().equals("com.ixnonor.beautycare")|| getActivity().getPackageName().equals("men.grooming.tips.skincare") || getActivity().getPackageName().equals("face.yoga.glowing.skin")|| getActivity().getPackageName().equals("short.hairstyles.steps")|| getActivity().getPackageName().equals("african.braids.hairstyle")) {
                cardLogin.setVisibility(View.VISIBLE);
            } else
            {
                cardLogin.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            needHelp.setVisibility(View.GONE);
            needHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is a substring test, so any package name containing "kids" anywhere hides the
        // request-category card.
        if (getActivity().getPackageName().contains("kids")) {
            newCategoryCard.setVisibility(View.GONE); //setting this to gone for kids apps
        } else {
            newCategoryCard.setVisibility(View.VISIBLE);
        }

        String versionName;
        try {
            // The label reads "Version " followed by versionName. If the package lookup throws
            // NameNotFoundException, the layout's own text stays.
            versionName = "Version " + getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            TextView versionNumber = rootView.findViewById(R.id.version);
            versionNumber.setText(versionName);
            versionNumber.setTypeface(getRobotoTypeface(getContext()));
            Log.d("versionnum","no: " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("versionnum","error: " + e.getMessage());
            e.printStackTrace();
        }
        ///////////////////////////////////////////set roboto font///////////////////
        try {
            TextView privacyPolicyText = rootView.findViewById(R.id.privacyPolicyText1);
            privacyPolicyText.setTypeface(getRobotoTypeface(getContext()));
            TextView changeLanguageText = rootView.findViewById(R.id.changelanguageText);
            changeLanguageText.setTypeface(getRobotoTypeface(getContext()));
            TextView TermsOfUseText = rootView.findViewById(R.id.TermsOfUseText1);
            TermsOfUseText.setTypeface(getRobotoTypeface(getContext()));
            TextView tellAFriendText = rootView.findViewById(R.id.text1);
            tellAFriendText.setTypeface(getRobotoTypeface(getContext()));
            TextView newCategoryText = rootView.findViewById(R.id.newCategoryText);
            newCategoryText.setTypeface(getRobotoTypeface(getContext()));
            TextView cardLoginText = rootView.findViewById(R.id.cardLoginText);
            cardLoginText.setTypeface(getRobotoTypeface(getContext()));


            darkThemeArrow = rootView.findViewById(R.id.darkThemearrow);
            darkThemeArrow.setTypeface(getRobotoTypeface(getContext()));

            TextView rateAppText = rootView.findViewById(R.id.text4);
            rateAppText.setTypeface(getRobotoTypeface(getContext()));

            TextView RemoveAdsText = rootView.findViewById(R.id.RemoveAdsText);
            RemoveAdsText.setTypeface(getRobotoTypeface(getContext()));
            // Premium users see the premium text in place of the remove-ads text. The arrow and
            // card state are handled further down.
            if (isPremium) {
                RemoveAdsText.setText(getString(R.string.premium_user));
            }
            notificationArrow = rootView.findViewById(R.id.autoMayarrow);
            notificationArrow.setTypeface(getRobotoTypeface(getContext()));
            // First label comes from the stored flag. On API 33 and later it can still be replaced
            // just below.
            if (notificationsOn){
                notificationArrow.setText(getString(R.string.notify_on));
            }
            else {
                notificationArrow.setText(getString(R.string.notify_off));
            }
            // If the notification permission is not granted, show "off" and store the setting as disabled
            try {
                // On API 33 and later, if the permission is missing, this overrides the label
                // chosen just above and also stores the notification setting as false. Older
                // versions have no such permission to grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getActivity(), "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                    notificationArrow.setText(getContext().getResources().getString(R.string.off));
                    // Because false is written here, the next tap on the notification card reads
                    // it as off and turns it on, which also clears the permission-asked flag.
                    prefs.edit().putBoolean("notification",false).apply();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            TextView notificationText = rootView.findViewById(R.id.autoMayText);
            notificationText.setTypeface(getRobotoTypeface(getContext()));
            TextView favsText = rootView.findViewById(R.id.favsText);
            favsText.setTypeface(getRobotoTypeface(getContext()));
            TextView changePrefsText = rootView.findViewById(R.id.changePrefsText);
            changePrefsText.setTypeface(getRobotoTypeface(getContext()));

            // Updates the login card text with the status returned by the login screen
            loginLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // Any result other than RESULT_OK, such as the user backing out,
                            // leaves the label as it was.
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                String status = null;
                                Intent data = result.getData();
                                if (data != null) {
                                    // Status stays null when the login screen returns no data. The
                                    // literal-first equals checks below then match nothing, so the
                                    // label is unchanged.
                                    status = data.getStringExtra("status");
                                }
                                Log.e("loginStatus", "" + status);
                                // Only these two status strings change the label; any other value
                                // is only logged.
                                if ("signInSuccess".equals(status)) {
                                    cardLoginText.setText(R.string.log_out);

                                } else if ("signOutSuccess".equals(status)) {
                                    cardLoginText.setText(R.string.login_signup);
                                }

                            }
                        }
                    });
            // Initial label follows whether a Firebase user existed when the view was created.
            if (currentUser != null) {
                cardLoginText.setText(getString(R.string.log_out));

            } else {
                cardLoginText.setText(getString(R.string.login_signup));
                // With nobody signed in, the stored email is reset to an empty string each time
                // this screen is built.
                prefs.edit().putString("userEmailId","").apply();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // ---- onClick for Login/Log out Button -----
        cardLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                // Read again at click time, so the choice between sign-in and sign-out reflects
                // any change made through loginLauncher since creation.
                FirebaseUser currentUser = firebaseAuth.getCurrentUser();
                if (currentUser == null) {
                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                    // The same login activity handles both directions. dataAction picks "signIn"
                    // or "signOut", and fromWhichPage tells it the request came from settings.
                    intent.putExtra("dataAction", "signIn");
                    intent.putExtra("fromWhichPage", "fromSettings");
                    loginLauncher.launch(intent);
                } else {
                    // Signing out needs confirmation first. "No" has a null listener, so it only
                    // closes the dialog.
                    new AlertDialog.Builder(requireActivity())
                            .setTitle(getString(R.string.confirm_logout))
                            .setMessage(getString(R.string.are_you_sure_you_want_to_logout))
                            .setPositiveButton(requireActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                                    intent.putExtra("dataAction", "signOut");
                                    intent.putExtra("fromWhichPage", "fromSettings");
                                    loginLauncher.launch(intent);
                                }

                            })
                            .setNegativeButton(requireActivity().getResources().getString(R.string.no), null)
                            .show();
                }
            }
        });
        if (isPremium) {
            // Premium users get the arrow hidden and the card disabled, so its click listener set
            // below never fires for them.
            removeAdsArrow.setVisibility(View.GONE);
            removeAdsCard.setEnabled(false);
        }
            try {
                // Stored theme values map -1 (also the default when unset) to Auto, 2 to Dark and
                // 1 to Light. Any other stored number leaves the layout's own label.
                if (prefs.getInt("themeOfApp", -1) == -1) {
                    darkThemeArrow.setText("Auto");
                }
                else if(prefs.getInt("themeOfApp", -1) == 2)
                {
                    darkThemeArrow.setText("Dark");

                }
                else if(prefs.getInt("themeOfApp", -1) == 1)
                {
                    darkThemeArrow.setText("Light");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        try {
            themeCard.setOnClickListener(new View.OnClickListener() {
                // Handler for the upsell dialog's only button: it closes the dialog and opens the
                // premium screen with the same fromCardView extra as the remove-ads card.
                private void onGetPremiumClicked(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromCardView");
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClick(View v) {
                    // Rechecked from prefs at click time, so a purchase made after the view was
                    // built counts. Either branch that passes, a subscription flag or
                    // ConsumablePremiumFullApp, falls through to the theme cycling below.
                    if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false)) {
                    } else if (!prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                        try {
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle(getString(R.string.discovered_premium));
                            // This is the only button, so the dialog closes through it or by
                            // being cancelled.
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.get_it_now), (dialog, which) -> onGetPremiumClicked(dialog, which));
                            alertDialog.show();
                            // Returning here leaves the theme unchanged for users without any
                            // premium flag.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    try {
                        // Each tap moves one step through the cycle Auto to Dark to Light and back
                        // to Auto: -1 becomes 2, 2 becomes 1, and 1 becomes -1. A stored value
                        // outside these three makes the tap do nothing.
                        if (prefs.getInt("themeOfApp", -1) == -1) {
                            // The value is saved before setDefaultNightMode, which applies across
                            // the app and can recreate running activities. This way the new mode
                            // is already stored when the screen is rebuilt.
                            prefs.edit().putInt("themeOfApp", 2).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                            darkThemeArrow.setText("Dark");
                        } else if (prefs.getInt("themeOfApp", -1) == 2) {
                            prefs.edit().putInt("themeOfApp", 1).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                            darkThemeArrow.setText("Light");
                        } else if (prefs.getInt("themeOfApp", -1) == 1) {
                            prefs.edit().putInt("themeOfApp", -1).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                            darkThemeArrow.setText("Auto");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            Log.d("settingstheme","error: " + e.getMessage());
            e.printStackTrace();
        }

        removeAdsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // premiumFromSettings is written as false before the premium screen opens.
                prefs.edit().putBoolean("premiumFromSettings",false).apply();
                try {
                    Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    getContext().startActivity(intent);
                    Log.d("clickedcard","ads");
                    try {
                        Bundle bundle = new Bundle();
                        // The analytics bundle carries the stored language code, with "en" when
                        // none is set. It is logged only after startActivity returns, and an
                        // analytics failure is caught separately so navigation is not affected.
                        bundle.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsPremiumButton", bundle);

                    } catch (Exception e){
                        e.printStackTrace();}

                } catch (Exception e)
                {
                    e.printStackTrace();
                }            }
        });
        newCategoryCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // The request-category card opens the sign-up screen and then logs its own
                    // analytics event with the same language bundle.
                    Intent intent = new Intent(getActivity(), SignupActivity.class);
                    startActivity(intent);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsRequestCategory", bundle);

                    } catch (Exception e){
                        e.printStackTrace();}

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        notificationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the stored flag, not the label text, so label and flag are
                // rewritten together in each branch.
                if (!prefs.getBoolean("notification", true)) {
                    notificationArrow.setText(getString(R.string.notify_on));
                    prefs.edit().putBoolean("notification", true).apply();
                    // Turning on without the API 33 permission still shows "on". It also clears
                    // NotifyPermissionAsked, so that flag no longer records the permission as
                    // asked.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getActivity(), "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                        try {
                            prefs.edit().putBoolean("NotifyPermissionAsked", false).apply();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    Log.d("notificatonis", "f " + prefs.getBoolean("notification", true));
                } else if (prefs.getBoolean("notification", true)) {
                    // Turning off needs no permission check; only the flag and the label change.
                    notificationArrow.setText(getString(R.string.notify_off));
                    prefs.edit().putBoolean("notification", false).apply();
                    Log.d("notificatonis", "t " + prefs.getBoolean("notification", true));
                }
                Log.d("clickedcard","notification");
            }
        });
        changePrefsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The onboarding screen gets openPage set to "changePref" so it opens on
                    // preference editing.
                    Intent intent = new Intent(requireContext(), NewOnboardingActivity.class);
                    intent.putExtra("openPage", "changePref");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        try {
            // The visibility set here is replaced by the multiplelanguages check below, so the
            // final state depends only on that flag.
            changeLanguageCard.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the key is absent, it defaults to false and the language card is hidden.
        boolean multipleLanguages = prefs.getBoolean("multiplelanguages", false);
        Log.d("premiumidVals", "5 multiplelanguages: " + multipleLanguages);
        if (multipleLanguages) {
            changeLanguageCard.setVisibility(View.VISIBLE);
        } else {
            changeLanguageCard.setVisibility(View.GONE);
        }


        changeLanguageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // The language card opens the language chooser and logs settingslanguageChoser
                    // with the stored language code.
                    Intent intent = new Intent(getContext(), LanguageActivity.class);
                    startActivity(intent);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingslanguageChoser", bundle);
                    } catch (Exception e){
                        e.printStackTrace();}
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        privacyAndPolicyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The privacy and terms cards open the same activity; only the extra key
                    // differs, "privacy" here and "termsofuse" for the terms card.
                    Intent intent = new Intent(getContext(), PrivacyAndTerms.class);
                    intent.putExtra("privacy", "privacy");
                    startActivity(intent);
                    Log.d("clickedcard","pirvacy policy");



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        TermsOfUseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent intent = new Intent(getContext(), PrivacyAndTerms.class);
                    intent.putExtra("termsofuse", "termsofuse");
                    startActivity(intent);
                    Log.d("clickedcard","terms of use");

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        favsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Favorites start through the host activity rather than the fragment.
                    Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        tellFriendRelative.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    Log.d("clickedcard","tell friends");

                    // Shares a plain-text store listing address built from the package name
                    // through the system chooser, so each build shares its own listing.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Enjoy this awesome app"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rateYouAppCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Log.d("clickedcard","rate app");
                    Toast.makeText(getContext(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                    // Tries the market scheme first. NO_HISTORY keeps the store out of the back
                    // stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles the market scheme, the same listing opens as a web
                        // page through ACTION_VIEW, without the extra flags.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        moreAppsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens a fixed developer page; a missing handler is caught and only printed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("clickedcard","more apps");
            }
        });

        try {
            // Ripple foregrounds go on every card except the login, change-preferences, language
            // and help cards.
            privacyAndPolicyCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            TermsOfUseCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            tellFriendRelative.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            newCategoryCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            moreAppsCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            rateYouAppCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            removeAdsCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            favsCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            themeCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));

            try {
                // The inner catch covers only the notification card's drawable lookup.
                notificationCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            } catch (Resources.NotFoundException e2) {
                e2.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same view is also kept in rootView.
        return rootView;
    }
    /**
     * Each call builds a new Typeface from the Roboto-Regular.ttf asset; nothing is cached, so the
     * file is loaded once for every label styled above.
     */
    public Typeface getRobotoTypeface(@NonNull Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

}
