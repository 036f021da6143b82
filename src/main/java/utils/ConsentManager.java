package utils;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import y4.ConsentError;
import y4.ConsentInformation;
import y4.UserMessagingPlatform;
import y4.b_2;

/**
 * The app's consent wrapper over the User Messaging Platform: the update at start, the privacy
 * form, and whether ads may be requested.
 */
public final class ConsentManager {

    public interface ResultListener {
        void onResult(ConsentError error);
    }

    private final ConsentInformation information;

    private ConsentManager(Context context) {
        information = ConsentInformation.getInstance(context);
    }

    public static ConsentManager getInstance(Context context) {
        // Not cached; each call wraps ConsentInformation.getInstance again.
        return new ConsentManager(context);
    }

    /**
     * Updates the consent information and, where consent is required and not yet given, shows the
     * consent form; the listener hears the update's error, or else the form's result.
     */
    public void requestUpdate(Activity activity, ResultListener listener) {
        information.requestConsentInfoUpdate(activity, error -> {
            // After an update error no form is shown.
            if (error != null) {
                listener.onResult(error);
                return;
            }
            // The form appears only when consent is required and not yet given; the listener hears
            // null when nothing went wrong.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::onResult);
        });
    }

    public void showConsentForm(Activity activity, b_2.a_2 listener) {
        // The privacy options form, where the user can change an earlier choice.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }

    public boolean canInitAds() {
        return information.canRequestAds();
    }

    /**
     * 0 unknown, 1 not required, 2 required, 3 obtained.
     */
    public int getConsentStatus() {
        return information.getConsentStatus();
    }

    /**
     * True where the user's region asks for consent, whether or not it was given.
     */
    public boolean isConsentRequired(Context context) {
        int status = information.getConsentStatus();
        // UNKNOWN and NOT_REQUIRED both give false.
        return status == ConsentInformation.REQUIRED || status == ConsentInformation.OBTAINED;
    }

    /**
     * True when the user consented to storing information on the device (TCF purpose 1), which
     * ads need; a choice that refused it leaves this false.
     */
    public boolean isConsentObtained(Context context) {
        // IABTCF_PurposeConsents is a string of 0s and 1s, one per TCF purpose with purpose 1
        // first; a missing key reads as "" and so gives false.
        String purposes = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("IABTCF_PurposeConsents", "");
        return purposes.startsWith("1");
    }
}
