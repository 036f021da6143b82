/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), whose classes
 * the app names by their shrunk names; no ad network is reached here. t3.d_2: RewardedAdLoadCallback; a(l_2) failed, b(Object) loaded.
 */
package t3;

public abstract class d_2 {
    public void a(b3.l_2 loadAdError) {
    }

    public void b(Object rewardedAd) {
    }
}
