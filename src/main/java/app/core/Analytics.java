package app.core;

import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Reports the app's events to analytics and logs its handled errors.
 */
public final class Analytics {

    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(Context context, String event) {
        // Events are sent without parameters.
        FirebaseAnalytics.getInstance(context).logEvent(event, null);
    }

    public static void logError(String where, Exception exception) {
        // Handled errors go only to the log, never to analytics.
        Log.e(TAG, where, exception);
    }
}
