/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), whose classes
 * the app names by their shrunk names; no ad network is reached here. k_2: FullScreenContentCallback: b() dismissed, c(a_2) failed to show, e() shown.
 */
package b3;

public abstract class k_2 {
    public void b() {
    }

    public void c(a_2 adError) {
    }

    public void e() {
    }
}
