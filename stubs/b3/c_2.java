/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), whose classes
 * the app names by their shrunk names; no ad network is reached here. c_2: AdListener; j(l_2) is onAdFailedToLoad.
 */
package b3;

public abstract class c_2 {
    public void j(l_2 loadAdError) {
    }
}
