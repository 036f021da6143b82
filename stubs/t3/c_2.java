/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), whose classes
 * the app names by their shrunk names; no ad network is reached here. t3.c_2: RewardedAd. A load always delivers an ad, and showing it reports the reward and then the dismissal, so the app's reward path runs.
 */
package t3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import b3.f_2;
import b3.k_2;

public class c_2 {

    private k_2 contentCallback;

    public static void b(Context context, String adUnitId, f_2 request, d_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.b(new c_2()));
    }

    public void c(k_2 callback) {
        contentCallback = callback;
    }

    /**
     * All callbacks run inside d; the SDK calls them later.
     */
    public void d(Activity activity, a_2 listener) {
        if (contentCallback != null) contentCallback.e();
        listener.a(new b_2());
        if (contentCallback != null) contentCallback.b();
    }
}
