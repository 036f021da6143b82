package dictionary.search;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import com.bratenix.dictionarylibrary.training.TrainingItem;

import languages.Language;
import utils.StringUtils;

/**
 * The offline dictionary, in both directions of the pair, built from the word list asset
 * (words.tsv: Arabic word, Spanish word, word class). Every pair gives the Arabic word a Spanish
 * translation and the Spanish word an Arabic one; a word's translations are grouped into senses
 * by word class, in the order the list gives them.
 */
public final class DictionaryRepository {

    /**
     * Unseeded and shared by every caller that needs random picks.
     */
    public static final Random random = new Random();

    private static final String WORDS = "words.tsv";
    private static final String SENTENCES = "sentences.tsv";
    private static final int MAX_SUGGESTIONS = 20;
    /**
     * Forms an Arabic token may take before a word. The empty prefix must stay, or bare words
     * would never match.
     */
    private static final String[] ARABIC_PREFIXES = {"", "ال", "و", "ب", "ل", "وال", "بال", "لل"};
    /**
     * Parallel to CLASS_IDS: the name at i maps to the id at i. Keep both arrays the same length
     * and aligned.
     */
    private static final String[] CLASS_NAMES = {"adj", "adv", "conj", "interj", "noun", "num", "phrase", "prep", "pron", "verb"};
    private static final int[] CLASS_IDS = {1, 2, 3, 6, 8, 9, 17, 12, 11, 16};

    /**
     * For each direction ("ar>es"), the headwords by their lower-case form, sorted.
     */
    private static Map<String, TreeMap<String, Headword>> directions;

    /**
     * The shipped sentence pairs: id, Arabic text, Spanish text.
     */
    private static List<String[]> sentences;

    private DictionaryRepository() {
    }

    private static final class Headword {
        final String word;
        /**
         * Insertion order keeps word classes in list order, so the first class becomes the first
         * sense.
         */
        final LinkedHashMap<String, List<String>> byClass = new LinkedHashMap<>();

        Headword(String word) {
            this.word = word;
        }
    }

    /**
     * The rows of a tab-separated asset, blank lines left out.
     */
    public static List<String[]> readRows(Context context, String asset) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(asset), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Column counts are not checked. Callers index rows as they need.
                if (!line.trim().isEmpty()) rows.add(StringUtils.split(line, '\t'));
            }
        } catch (IOException e) {
            // An unreadable asset is fatal: the IOException is rethrown unchecked.
            throw new IllegalStateException("Cannot read asset " + asset, e);
        }
        return rows;
    }

    /**
     * Both directions are built once, on first use, under the class lock. A pair other than Arabic
     * and Spanish gets an empty map that is not stored.
     */
    private static synchronized TreeMap<String, Headword> index(Context context, Language from, Language to) {
        if (directions == null) {
            directions = new HashMap<>();
            TreeMap<String, Headword> arEs = new TreeMap<>();
            TreeMap<String, Headword> esAr = new TreeMap<>();
            // Each row feeds both directions, so every pair can be looked up either way.
            for (String[] row : wordRows(context)) {
                add(arEs, row[0], row[1], row[2]);
                add(esAr, row[1], row[0], row[2]);
            }
            directions.put(Language.ARABIC.getCode() + ">" + Language.SPANISH.getCode(), arEs);
            directions.put(Language.SPANISH.getCode() + ">" + Language.ARABIC.getCode(), esAr);
        }
        TreeMap<String, Headword> index = directions.get(from.getCode() + ">" + to.getCode());
        return index != null ? index : new TreeMap<>();
    }

    private static void add(TreeMap<String, Headword> index, String word, String translation, String wordClass) {
        // The first spelling seen is kept as the headword. Later rows whose key differs only in
        // case add senses to it.
        Headword headword = index.computeIfAbsent(key(word), k -> new Headword(word));
        List<String> translations = headword.byClass.computeIfAbsent(wordClass, k -> new ArrayList<>());
        // A pair repeated within one class is added once. The same translation under two classes
        // stays in both.
        if (!translations.contains(translation)) translations.add(translation);
    }

    private static String key(String word) {
        // ROOT locale keeps lower-casing independent of the device's locale.
        return word.trim().toLowerCase(Locale.ROOT);
    }

    private static String loose(String word) {
        return StringUtils.normalize(key(word), StringUtils.DIACRITICS);
    }

    private static Headword findHeadword(Context context, String word, Language from, Language to) {
        TreeMap<String, Headword> index = index(context, from, to);
        // The exact key is tried first. The loose scan below walks the whole direction and returns
        // the first match in key order.
        Headword headword = index.get(key(word));
        if (headword != null) return headword;
        String loose = loose(word);
        for (Map.Entry<String, Headword> e : index.entrySet()) {
            if (loose(e.getKey()).equals(loose)) return e.getValue();
        }
        return null;
    }

    private static LookupResult toResult(Headword headword, Language from, Language to) {
        Sense[] senses = new Sense[headword.byClass.size()];
        int i = 0;
        for (Map.Entry<String, List<String>> e : headword.byClass.entrySet()) {
            List<String> words = e.getValue();
            int n = words.size();
            Translation[] translations = new Translation[n];
            // Earlier translations weigh more: weights n, n-1, ... 1, shared out of 100.
            for (int t = 0; t < n; t++) {
                // With three translations the weights are 50, 33.3 and 16.7, summing to 100. The
                // divisor is a float, so nothing is truncated.
                translations[t] = new Translation(words.get(t), 100f * (n - t) / (n * (n + 1) / 2f));
            }
            senses[i] = new Sense();
            senses[i].setType(classId(e.getKey()));
            senses[i].setNote(e.getKey());
            senses[i].setTranslations(translations);
            i++;
        }
        LookupResult result = new LookupResult();
        // The entry's translation is the first translation of the first sense. add only creates a
        // class together with a translation, so one always exists.
        result.setEntry(new WordEntry(headword.word, from, to, senses[0].getTranslations()[0].getText()));
        result.setSenses(senses);
        return result;
    }

    private static WordEntry toEntry(Headword headword, Language from, Language to) {
        // Same choice as in toResult: the first translation of the first class.
        return new WordEntry(headword.word, from, to, headword.byClass.values().iterator().next().get(0));
    }

    private static List<String[]> wordRows;

    private static synchronized List<String[]> wordRows(Context context) {
        // Read once and kept. The index and readRecord share it, and readRecord's keys are
        // positions in it.
        if (wordRows == null) wordRows = readRows(context, WORDS);
        return wordRows;
    }

    private static synchronized List<String[]> sentences(Context context) {
        if (sentences == null) sentences = readRows(context, SENTENCES);
        return sentences;
    }

    /**
     * The ids of the sentences that use the word, as a whole word; an Arabic word may carry the
     * article or a one-letter conjunction or preposition in front.
     */
    private static String[] findSamples(Context context, String word, Language language) {
        // Column 1 holds Arabic text, column 2 Spanish. Any language other than Arabic searches
        // the Spanish column.
        int column = language == Language.ARABIC ? 1 : 2;
        String[] wordTokens = tokens(word);
        List<String> ids = new ArrayList<>();
        for (String[] sentence : sentences(context)) {
            String[] sentenceTokens = tokens(sentence[column]);
            // A multi-word entry must match consecutive tokens. Each sentence counts once, at its
            // first match.
            for (int i = 0; i + wordTokens.length <= sentenceTokens.length; i++) {
                if (matchesAt(sentenceTokens, i, wordTokens, language)) {
                    ids.add(sentence[0]);
                    break;
                }
            }
        }
        return ids.toArray(new String[0]);
    }

    private static String[] tokens(String text) {
        // Splits on anything that is not a letter or a mark, so Arabic vowel marks stay inside
        // tokens. A leading separator yields an empty first token.
        return key(text).split("[^\\p{L}\\p{M}]+");
    }

    private static boolean matchesAt(String[] sentence, int at, String[] word, Language language) {
        for (int j = 0; j < word.length; j++) {
            boolean match = false;
            for (String prefix : language == Language.ARABIC ? ARABIC_PREFIXES : new String[]{""}) {
                // Each token may take its own prefix. Spanish has only the empty prefix, so it
                // must match exactly.
                if (sentence[at + j].equals(prefix + word[j])) match = true;
            }
            if (!match) return false;
        }
        return true;
    }

    private static int classId(String name) {
        for (int i = 0; i < CLASS_NAMES.length; i++) {
            if (CLASS_NAMES[i].equals(name)) return CLASS_IDS[i];
        }
        // An unknown or missing class name gets 0.
        return 0;
    }

    /**
     * The entry for word from one language to the other, matched without regard to case and, when
     * no exact form matches, to accents and short vowels; null when the dictionary lacks it.
     */
    public static LookupResult lookup(Context context, String word, Language from, Language to) {
        Headword headword = findHeadword(context, word, from, to);
        if (headword == null) return null;
        LookupResult result = toResult(headword, from, to);
        // Samples are searched for the headword's stored spelling, not the typed form.
        result.setSamples(findSamples(context, headword.word, from));
        return result;
    }

    public static LookupResult lookupEntry(Context context, WordEntry entry) {
        return lookup(context, entry.getWord(), entry.getLanguage(), entry.getOtherLanguage());
    }

    /**
     * The entry of a training word, from its first language to its second.
     */
    public static LookupResult lookup(Context context, TrainingItem item) {
        Language from = Language.fromCode(item.getLangCode1());
        Language to = Language.fromCode(item.getLangCode2());
        // An unknown language code gives null instead of a lookup.
        return from == null || to == null ? null : lookup(context, item.getWord1(), from, to);
    }

    /**
     * The headword with its best translation, or null.
     */
    public static WordEntry find(Context context, String word, Language from, Language to) {
        Headword headword = findHeadword(context, word, from, to);
        return headword == null ? null : toEntry(headword, from, to);
    }

    /**
     * The entry of the first headword at or after word in alphabetical order when it starts with
     * the word's first letter, accents and short vowels aside; else null.
     */
    public static LookupResult lookupNearest(Context context, String word, Language from, Language to) {
        // The nearest key is found in exact key order. Only the first-letter check below ignores
        // accents.
        Map.Entry<String, Headword> nearest = index(context, from, to).ceilingEntry(key(word));
        String loose = loose(word);
        // An empty loose form returns null before substring can fail on it.
        if (nearest == null || loose.isEmpty() || !loose(nearest.getKey()).startsWith(loose.substring(0, 1))) return null;
        return lookup(context, nearest.getValue().word, from, to);
    }

    /**
     * Up to twenty headwords that start with prefix, accents and short vowels aside, in
     * alphabetical order; null when there are none.
     */
    public static ArrayList<WordEntry> findSuggestions(Context context, String prefix, Language from, Language to) {
        String loosePrefix = loose(prefix);
        ArrayList<WordEntry> found = new ArrayList<>();
        // Scans headwords in key order and stops at twenty matches. A prefix whose loose form is
        // empty matches the first twenty.
        for (Headword headword : index(context, from, to).values()) {
            if (loose(headword.word).startsWith(loosePrefix)) {
                found.add(toEntry(headword, from, to));
                if (found.size() == MAX_SUGGESTIONS) break;
            }
        }
        return found.isEmpty() ? null : found;
    }

    /**
     * The sentence with this id in the language with this code, or null.
     */
    public static SearchResult findSentence(Context context, String languageCode, String id) {
        // Only Arabic and Spanish have a column. Any other code gives null.
        int column = Language.ARABIC.getCode().equals(languageCode) ? 1 : Language.SPANISH.getCode().equals(languageCode) ? 2 : -1;
        if (column < 0) return null;
        for (String[] sentence : sentences(context)) {
            if (sentence[0].equals(id)) return new SearchResult(id, sentence[column]);
        }
        return null;
    }

    /**
     * A lesson record: the word pair of row key of the word list with the sentences that use the
     * Arabic word, as Arabic word, Spanish word, "ar", "es" and the sentence ids, tab-separated;
     * null for a missing row.
     */
    public static String readRecord(Context context, String key) {
        List<String[]> rows = wordRows(context);
        // key is a row position in the word list. Text that is not a number throws
        // NumberFormatException.
        int row = Integer.parseInt(key);
        if (row < 0 || row >= rows.size()) return null;
        String[] words = rows.get(row);
        // Sample ids are space-separated in the last field. With no samples, that field is empty
        // but still present.
        return words[0] + "\t" + words[1] + "\t" + Language.ARABIC.getCode() + "\t" + Language.SPANISH.getCode()
                + "\t" + String.join(" ", findSamples(context, words[0], Language.ARABIC));
    }

    /**
     * The words of the lesson records with these keys, their headwords in Arabic.
     */
    public static ArrayList<app.quiz3.WordEntry> loadWords(Context context, String[] keys) {
        ArrayList<app.quiz3.WordEntry> words = new ArrayList<>();
        app.quiz3.WordEntry.Filter filter = new app.quiz3.WordEntry.Filter();
        for (String key : keys) {
            app.quiz3.WordEntry word = filter.parse(readRecord(context, key), Language.ARABIC.getCode());
            // Words the parser returns null for are dropped.
            if (word != null) words.add(word);
        }
        return words;
    }

    /**
     * The article written before a noun. Only German has them in the dictionaries of this family,
     * and the Arabic–Spanish data holds none, so there is never one here.
     */
    public static String getArticle(Context context, String word) {
        return null;
    }

    public static boolean hasWord(Context context, String word, Language from, Language to) {
        return findHeadword(context, word, from, to) != null;
    }
}
