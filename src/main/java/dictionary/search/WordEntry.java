package dictionary.search;

import languages.Language;

/**
 * A headword in one direction of the dictionary, with its best translation. toString gives the
 * word, as the suggestion list shows it.
 */
public class WordEntry {

    private final String word;
    private final Language language;
    private final Language otherLanguage;
    private final String translation;

    /**
     * Stores the four values as given; no argument is checked for null.
     */
    public WordEntry(String word, Language language, Language otherLanguage, String translation) {
        this.word = word;
        this.language = language;
        this.otherLanguage = otherLanguage;
        this.translation = translation;
    }

    public String getWord() {
        return word;
    }

    public Language getLanguage() {
        return language;
    }

    public Language getOtherLanguage() {
        return otherLanguage;
    }

    public String getTranslation() {
        return translation;
    }

    /**
     * The suggestion list draws entries through toString, so changing it changes what the list
     * shows.
     */
    @Override
    public String toString() {
        return word;
    }
}
