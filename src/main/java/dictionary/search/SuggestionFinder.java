package dictionary.search;

import android.content.Context;

import java.util.ArrayList;

import languages.Language;

/**
 * Suggestions for the search box: headwords that start with what was typed.
 */
public class SuggestionFinder {

    /**
     * Text worth looking up: something other than blanks, digits and punctuation.
     */
    public boolean isValidWord(String text) {
        // One letter is enough: "a1" passes and "123" does not.
        return text.codePoints().anyMatch(Character::isLetter);
    }

    /**
     * Text worth looking up in that language: its letters are in the language's script.
     */
    public boolean isValidWord(String text, Language language) {
        if (!isValidWord(text)) return false;
        // Every language other than Arabic is checked against the Latin script.
        Character.UnicodeScript script = language == Language.ARABIC ? Character.UnicodeScript.ARABIC : Character.UnicodeScript.LATIN;
        // Non-letters such as digits and spaces are ignored. A single letter from another script
        // rejects the text.
        return text.codePoints().filter(Character::isLetter).allMatch(c -> Character.UnicodeScript.of(c) == script);
    }

    /**
     * Suggestions in both directions, the primary language's first; null when there are none.
     */
    public ArrayList<WordEntry> findSuggestions(Context context, String text, Language primary, Language secondary) {
        ArrayList<WordEntry> found = new ArrayList<>();
        ArrayList<WordEntry> forward = DictionaryRepository.findSuggestions(context, text, primary, secondary);
        ArrayList<WordEntry> backward = DictionaryRepository.findSuggestions(context, text, secondary, primary);
        // Primary-direction results come first. Each direction is capped at twenty, so there are
        // at most forty in all.
        if (forward != null) found.addAll(forward);
        if (backward != null) found.addAll(backward);
        return found.isEmpty() ? null : found;
    }

    /**
     * Suggestions from the primary language only; null when there are none.
     */
    public ArrayList<WordEntry> findPrefixSuggestions(Context context, String text, Language primary, Language secondary) {
        return DictionaryRepository.findSuggestions(context, text, primary, secondary);
    }
}
