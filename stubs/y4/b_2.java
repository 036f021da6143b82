/*
 * Stand-in for Google's User Messaging Platform consent SDK (com.google.android.ump), whose
 * classes the app names by their shrunk names (y4). b_2: ConsentForm; a_2 is its OnConsentFormDismissedListener.
 */
package y4;

public interface b_2 {

    interface a_2 {
        void a(ConsentError formError);
    }
}
