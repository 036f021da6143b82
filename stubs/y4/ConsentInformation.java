/*
 * Stand-in for Google's User Messaging Platform consent SDK (com.google.android.ump), whose
 * classes the app names by their shrunk names (y4). ConsentInformation: whether consent is needed, by the device's region (the European Economic Area and the United Kingdom need it), and what the user chose.
 */
package y4;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class ConsentInformation {

    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;

    private static final List<String> CONSENT_REGIONS = Arrays.asList("AT", "BE", "BG", "CY", "CZ",
            "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT",
            "LU", "LV", "MT", "NL", "NO", "PL", "PT", "RO", "SE", "SI", "SK");
    private static final String STATUS_KEY = "ump_consentStatus";

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Decides the status once from the region; a choice the user made stays.
     */
    public void requestConsentInfoUpdate(Activity activity, b_2.a_2 listener) {
        if (getConsentStatus() == UNKNOWN) {
            // Here the region comes from the default locale's country; the real SDK asks Google's
            // servers instead.
            boolean needed = CONSENT_REGIONS.contains(Locale.getDefault().getCountry());
            prefs.edit().putInt(STATUS_KEY, needed ? REQUIRED : NOT_REQUIRED).apply();
        }
        listener.a(null);
    }

    public int getConsentStatus() {
        return prefs.getInt(STATUS_KEY, UNKNOWN);
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == NOT_REQUIRED || status == OBTAINED;
    }

    void recordChoice(String purposeConsents) {
        prefs.edit().putInt(STATUS_KEY, OBTAINED)
                .putString("IABTCF_PurposeConsents", purposeConsents).apply();
    }
}
