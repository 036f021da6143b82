package app.core;

import android.content.Context;

import languages.Language;

/**
 * Extra lines about a word: its pronunciation or a short description. The app's data has such
 * lines only for English and Turkish headwords, which the Arabic–Spanish pair does not have, so
 * no language is supported and no line is ever found.
 */
public final class DictionaryLookup {

    private DictionaryLookup() {
    }

    public static boolean supports(String languageCode) {
        // False for every code, so callers never offer an extra line.
        return false;
    }

    /**
     * The extra line for the word, or null when there is none.
     */
    public static String lookup(Context context, String word, Language language) {
        // Always null, which callers take as "no line".
        return null;
    }
}
