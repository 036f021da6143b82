/*
 * Stand-in for Google's User Messaging Platform consent SDK (com.google.android.ump), whose
 * classes the app names by their shrunk names (y4). UserMessagingPlatform: there is no form to show here, so showing it records the choice a user makes by accepting: every purpose consented, in the TCF string that the real form writes.
 */
package y4;

import android.app.Activity;

public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    /**
     * Shows the consent form only while consent is required and not yet given; the listener hears
     * at once when there is nothing to show.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, b_2.a_2 listener) {
        ConsentInformation information = ConsentInformation.getInstance(activity);
        if (information.getConsentStatus() == ConsentInformation.REQUIRED) {
            information.recordChoice("1111111111");
        }
        listener.a(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, b_2.a_2 listener) {
        ConsentInformation information = ConsentInformation.getInstance(activity);
        if (information.getConsentStatus() == ConsentInformation.NOT_REQUIRED) {
            listener.a(new ConsentError("Privacy options are not required."));
            return;
        }
        // Always records full consent; the real form lets users change it.
        information.recordChoice("1111111111");
        listener.a(null);
    }
}
