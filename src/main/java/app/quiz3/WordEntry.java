package app.quiz3;

import java.util.ArrayList;

import utils.StringUtils;

/**
 * A word of a lesson: the headword, in the language of langCode1, its translation, in the language
 * of langCode2, and the ids of the sentences that use it.
 */
public class WordEntry {

    private final String headword;
    private final String translation;
    private final String langCode1;
    private final String langCode2;
    private final String[] exampleIds;

    public WordEntry(String headword, String translation, String langCode1, String langCode2, String[] exampleIds) {
        this.headword = headword;
        this.translation = translation;
        this.langCode1 = langCode1;
        this.langCode2 = langCode2;
        // The array is kept as given and shared with reversed copies.
        this.exampleIds = exampleIds;
    }

    public String getHeadword() {
        return headword;
    }

    public String getTranslation() {
        return translation;
    }

    public String getLangCode1() {
        return langCode1;
    }

    public String getLangCode2() {
        return langCode2;
    }

    public String[] getExampleIds() {
        return exampleIds;
    }

    /**
     * The same word seen from the other language.
     */
    WordEntry reversed() {
        // Swaps the words and their codes but shares the example ids.
        return new WordEntry(translation, headword, langCode2, langCode1, exampleIds);
    }

    /**
     * Turns lesson records into words whose headword is in a given language.
     */
    public static class Filter {

        /**
         * The words, each with its headword in lang; words of other languages are left out.
         */
        public ArrayList<WordEntry> filter(ArrayList<?> words, String lang) {
            ArrayList<WordEntry> filtered = new ArrayList<>();
            for (Object word : words) {
                // Every element must be a WordEntry, or the cast throws.
                WordEntry entry = (WordEntry) word;
                // langCode1 is checked first, so a word with lang on both sides is kept
                // unreversed.
                if (entry.langCode1.equals(lang)) filtered.add(entry);
                else if (entry.langCode2.equals(lang)) filtered.add(entry.reversed());
            }
            return filtered;
        }

        /**
         * The word of a record as DictionaryRepository.readRecord gives it, with its headword in
         * lang; null for a missing record.
         */
        public WordEntry parse(String data, String lang) {
            if (data == null) return null;
            // A record needs five tab-separated fields: headword, translation, both codes, and
            // space-separated ids. With fewer, the indexing throws.
            String[] parts = StringUtils.split(data, '\t');
            WordEntry entry = new WordEntry(parts[0], parts[1], parts[2], parts[3],
                    parts[4].isEmpty() ? new String[0] : StringUtils.split(parts[4], ' '));
            // Unlike filter, a record in neither language is reversed, not dropped.
            return entry.langCode1.equals(lang) ? entry : entry.reversed();
        }
    }
}
