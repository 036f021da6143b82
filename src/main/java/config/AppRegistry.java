/*
 * Supplies the app's fixed language pair, its content flags and its ad unit names, and keeps the
 * user's native language in Prefs. getInstance initialises Prefs when it creates the single
 * instance, and the native language is read from and written to Prefs; getNextLanguage builds on
 * getNativeLanguage.
 */
package config;

import android.content.Context;

import java.util.Locale;

import core.AdConfig;
import languages.Language;
import utils.Prefs;

/**
 * The configuration of the Arabic–Spanish app. The native language is stored under
 * "nativeLangCode"; until the user picks one it follows the device's language.
 */
public final class AppRegistry implements AdConfig {

    private static AppRegistry instance;

    private AppRegistry() {
    }

    /**
     * Creates the instance lazily on the first call and initialises Prefs with that call's context
     * only then; the context passed on later calls is not used.
     */
    public static AppRegistry getInstance(Context context) {
        if (instance == null) {
            Prefs.init(context);
            instance = new AppRegistry();
        }
        return instance;
    }

    @Override
    public Language getFirstLanguage() {
        return Language.ARABIC;
    }

    @Override
    public Language getSecondLanguage() {
        return Language.SPANISH;
    }

    @Override
    public Language getNativeLanguage() {
        String deviceLanguage = Locale.getDefault().getLanguage();
        // When fromCode gives null for the stored or device code, the second language, Spanish, is
        // used instead.
        Language language = Language.fromCode(Prefs.getString("nativeLangCode", deviceLanguage));
        return language != null ? language : getSecondLanguage();
    }

    @Override
    public void setNativeLanguage(String code) {
        // Stores the code as given; getNativeLanguage checks it on each read and falls back to
        // Spanish when fromCode gives null.
        Prefs.putString("nativeLangCode", code);
    }

    @Override
    public Language getNextLanguage() {
        // Example: native Arabic gives Spanish; native Spanish gives Arabic.
        return getNativeLanguage() == getFirstLanguage() ? getSecondLanguage() : getFirstLanguage();
    }

    @Override
    public boolean hasPhrases() {
        return true;
    }

    @Override
    public boolean hasVerbs() {
        return false;
    }

    @Override
    public String getBannerUnitId() {
        return "banner";
    }

    @Override
    public String getInterstitialUnitId() {
        return "interstitial";
    }

    @Override
    public String getRewardedAdUnitId() {
        return "rewarded";
    }
}
