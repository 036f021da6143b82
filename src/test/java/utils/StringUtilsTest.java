/*
 * Checks the string helpers on stored and typed words: splitting on a separator, stripping
 * accents, Arabic short vowels and punctuation, applying spelling corrections, and removing
 * separator characters.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void splitKeepsEveryPartOfTheStorageFormats() {
        assertArrayEquals(new String[]{"0", "0|Default List"}, StringUtils.split("0#0|Default List", '#'));
        // Split keeps empty parts, including the one after a trailing separator, so "a||b|" gives
        // four parts.
        assertArrayEquals(new String[]{"a", "", "b", ""}, StringUtils.split("a||b|", '|'));
        // An empty input gives one empty part rather than none.
        assertArrayEquals(new String[]{""}, StringUtils.split("", '|'));
    }

    @Test
    public void answersMatchWithoutAccentsOrShortVowels() {
        assertEquals("cancion", StringUtils.normalize("canción", StringUtils.DIACRITICS));
        assertEquals("كتب", StringUtils.normalize("كَتَبَ", StringUtils.DIACRITICS));
        // With the combining tilde taken out of the set, ñ stays, so the set passed in decides
        // which marks are removed.
        assertEquals("niño", StringUtils.normalize("niño", StringUtils.DIACRITICS.replace("\u0303", "")));
        assertEquals("hola", StringUtils.normalize("¿hola?", StringUtils.options));
    }

    @Test
    public void correctionsFixCommonMisspellingsOnly() {
        assertEquals("مدرسة", StringUtils.applyCorrections("مدرسه", StringUtils.rules));
        assertEquals("año", StringUtils.applyCorrections("anyo", StringUtils.rules));
        // A word that matches no rule comes back unchanged.
        assertEquals("هو", StringUtils.applyCorrections("هو", StringUtils.rules));
    }

    @Test
    public void savedWordsLoseTheStorageSeparators() {
        // Both separators, | and #, are dropped and the parts around them are joined.
        assertEquals("casablanca", StringUtils.filter("casa|blanca#", StringUtils.INVALID_CHARS));
        assertEquals("hola", StringUtils.trimLeading("  hola"));
    }
}
