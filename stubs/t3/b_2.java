/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), whose classes
 * the app names by their shrunk names; no ad network is reached here. t3.b_2: RewardItem.
 */
package t3;

public class b_2 {
}
