/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), whose classes
 * the app names by their shrunk names; no ad network is reached here. h_2: AdView; b(f_2) loads, and with no network every load fails at once.
 */
package b3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class h_2 extends FrameLayout {

    private c_2 listener;

    public h_2(Context context) {
        super(context);
    }

    /**
     * Unit id and size are ignored here; the SDK keeps both.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(g_2 size) {
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    public void b(f_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.j(new l_2());
        });
    }
}
