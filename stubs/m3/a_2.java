/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), whose classes
 * the app names by their shrunk names; no ad network is reached here. m3.a_2: InterstitialAd; b(...) loads, and no interstitial is ever filled.
 */
package m3;

import android.app.Activity;
import android.content.Context;

import b3.f_2;
import b3.k_2;

public abstract class a_2 {

    public static void b(Context context, String adUnitId, f_2 request, b_2 callback) {
        // This fails at once, inside b; the SDK calls back later.
        callback.a(new b3.l_2());
    }

    public abstract void c(k_2 callback);

    public abstract void e(Activity activity);
}
