/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), whose classes
 * the app names by their shrunk names; no ad network is reached here. l_2: LoadAdError.
 */
package b3;

public class l_2 extends a_2 {
}
