package utils;

import java.text.Normalizer;
import java.util.ArrayList;

/**
 * String helpers for the storage formats and for loose word matching.
 */
public final class StringUtils {

    /**
     * Marks dropped when answers are compared: Latin accents (as combining marks after NFD) and
     * the Arabic short vowels, tanween, shadda, sukun and dagger alif.
     */
    public static final String DIACRITICS = "\u0300\u0301\u0302\u0303\u0308\u0327"
            + "\u064B\u064C\u064D\u064E\u064F\u0650\u0651\u0652\u0670";

    /**
     * Dropped from a translator query before it is tried again: the diacritics, the Arabic
     * tatweel and punctuation around the words.
     */
    public static final String options = DIACRITICS + "\u0640¿¡?!.,;:\"";

    /**
     * Spelling corrections tried when a dictionary search finds nothing: a final haa written for
     * taa marbuta, a final alif maqsura written for yaa, and "ny" typed for the Spanish eñe.
     */
    public static final String[][] rules = {
            {"ه(?=\\s|$)", "ة"},
            {"ى(?=\\s|$)", "ي"},
            {"ny", "ñ"}
    };

    /**
     * The separators of the storage formats, which a saved word must not hold.
     */
    public static final String INVALID_CHARS = "|#&=_\n\t";

    private StringUtils() {
    }

    /**
     * Splits at every separator and keeps empty parts, so "a||b" gives three parts and "" one.
     */
    public static String[] split(String text, char separator) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        // Unlike String.split, the separator is a plain char rather than a regular expression, and
        // trailing empty parts are kept.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == separator) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        // The part after the last separator is always added, so "a|" gives "a" and "", and a text
        // with no separator comes back whole.
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    public static String trimLeading(String text) {
        int i = 0;
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
        return text.substring(i);
    }

    /**
     * Decomposes the text (NFD), drops every character listed in dropped and composes it again.
     */
    public static String normalize(String text, String dropped) {
        // Accents on precomposed letters only become separate marks after NFD, so "é" loses its
        // U+0301 and NFC gives back "e".
        return Normalizer.normalize(filter(Normalizer.normalize(text, Normalizer.Form.NFD), dropped),
                Normalizer.Form.NFC);
    }

    /**
     * Applies each rule in order: a regular expression and its replacement.
     */
    public static String applyCorrections(String text, String[][] corrections) {
        for (String[] rule : corrections) {
            // Rules run in order on the result of the previous one, and each replacement is a
            // regex replacement string, where $ and \ are special.
            text = text.replaceAll(rule[0], rule[1]);
        }
        return text;
    }

    /**
     * Removes every character listed in removed.
     */
    public static String filter(String text, String removed) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (removed.indexOf(c) < 0) sb.append(c);
        }
        return sb.toString();
    }
}
