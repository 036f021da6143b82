/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), whose classes
 * the app names by their shrunk names; no ad network is reached here. m3.b_2: InterstitialAdLoadCallback; b(a_2) loaded, a(l_2) failed.
 */
package m3;

public abstract class b_2 {
    public void a(b3.l_2 loadAdError) {
    }

    public void b(a_2 ad) {
    }
}
