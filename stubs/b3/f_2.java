/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), whose classes
 * the app names by their shrunk names; no ad network is reached here. f_2: AdRequest, with its Builder a_2 (c() builds).
 */
package b3;

public class f_2 {

    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
