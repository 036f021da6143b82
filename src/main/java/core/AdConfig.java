package core;

import languages.Language;

/**
 * The app's configuration: its language pair, the user's own language, its content and its ad
 * units.
 */
public interface AdConfig {

    /**
     * The two languages of the pair, in a fixed order.
     */
    Language getFirstLanguage();

    Language getSecondLanguage();

    /**
     * The user's own language, one of the pair.
     */
    Language getNativeLanguage();

    /**
     * Takes a language code, not a Language.
     */
    void setNativeLanguage(String code);

    /**
     * The language of the pair after the native one, for cycling through them.
     */
    Language getNextLanguage();

    boolean hasPhrases();

    boolean hasVerbs();

    String getBannerUnitId();

    String getInterstitialUnitId();

    String getRewardedAdUnitId();
}
