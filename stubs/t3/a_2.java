/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), whose classes
 * the app names by their shrunk names; no ad network is reached here. t3.a_2: OnUserEarnedRewardListener.
 */
package t3;

public interface a_2 {
    void a(b_2 rewardItem);
}
