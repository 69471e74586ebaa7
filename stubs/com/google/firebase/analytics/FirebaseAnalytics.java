/*
 * Stand-in for Firebase Analytics, which no registry here serves: it writes each event and its
 * bundle to the log instead of sending them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Real Firebase queues the event for upload; this stub's log line is what the settings
        // tests match.
        Log.d("FirebaseAnalytics", name + " " + params);
    }
}
