/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), whose classes
 * the app names by their shrunk names; no ad network is reached here. g_2: AdSize; i is BANNER and b(Context) its height in pixels.
 */
package b3;

import android.content.Context;

public class g_2 {
    public static final g_2 i = new g_2(50);

    private final int heightDp;

    private g_2(int heightDp) {
        this.heightDp = heightDp;
    }

    public int b(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
