package dictionary.search;

import core.LanguageListener;
import languages.Language;

/**
 * The search direction: the primary language is searched in, the secondary one translated to.
 * The listener hears every change.
 */
public class LanguagePair {

    private Language primaryLanguage;
    private Language secondaryLanguage;
    private LanguageListener languageListener;

    public Language getPrimaryLanguage() {
        return primaryLanguage;
    }

    public Language getSecondaryLanguage() {
        return secondaryLanguage;
    }

    /**
     * Notifies even when nothing changed.
     */
    public void setLanguagePair(Language primary, Language secondary) {
        primaryLanguage = primary;
        secondaryLanguage = secondary;
        notifyChanged();
    }

    public void swapLanguages() {
        // Swapping before a pair is set passes two nulls to the listener.
        setLanguagePair(secondaryLanguage, primaryLanguage);
    }

    /**
     * Makes the language with this code the primary one, swapping when it is the secondary one.
     */
    public void setLanguageCode(String code) {
        // A code matching the primary language, or neither language, changes nothing and notifies
        // no one.
        if (secondaryLanguage != null && secondaryLanguage.getCode().equals(code)) {
            swapLanguages();
        }
    }

    public void setLanguageListener(LanguageListener listener) {
        // Only one listener. A new one replaces the old, and null stops notifications.
        languageListener = listener;
    }

    private void notifyChanged() {
        if (languageListener != null) {
            languageListener.onLanguageChanged(primaryLanguage, secondaryLanguage);
        }
    }
}
