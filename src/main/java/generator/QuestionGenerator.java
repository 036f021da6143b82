package generator;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.bratenix.dictionarylibrary.test.GeneratedQuestion;

import dictionary.search.DictionaryRepository;
import dictionary.search.SearchResult;
import dictionary.search.WordEntry;
import languages.Language;

/**
 * Gap-filling questions from the shipped sentences: one word of a sentence that the dictionary
 * holds is taken out; the sentence with the gap and its translation is the prompt, the word the
 * answer, and other headwords of the dictionary the wrong options.
 */
public class QuestionGenerator {

    private static final String GAP = "____";

    private final Context context;
    private final Language from;
    private final Language to;
    private final int wrongOptionCount;

    public QuestionGenerator(Context context, String from, String to, int wrongOptionCount) {
        this.context = context;
        // The codes must be of the pair's languages: fromCode gives null for any other code, and
        // generate calls from.getCode().
        this.from = Language.fromCode(from);
        this.to = Language.fromCode(to);
        this.wrongOptionCount = wrongOptionCount;
    }

    /**
     * The question for the sentence with this id, or null when the sentence is missing or none of
     * its words is in the dictionary.
     */
    public GeneratedQuestion generate(String sentenceKey) {
        // One key names the same sentence in both languages; a miss in either gives no question.
        SearchResult sentence = DictionaryRepository.findSentence(context, from.getCode(), sentenceKey);
        SearchResult translation = DictionaryRepository.findSentence(context, to.getCode(), sentenceKey);
        if (sentence == null || translation == null) return null;

        List<String> candidates = new ArrayList<>();
        // The split runs on anything that is not a letter or a combining mark, so marks stay
        // inside their word and digits and punctuation break words.
        for (String token : sentence.getText().split("[^\\p{L}\\p{M}]+")) {
            // One-letter words are skipped; a word that occurs twice is added twice, which makes
            // it twice as likely to be drawn.
            if (token.length() > 1 && DictionaryRepository.hasWord(context, token, from, to)) candidates.add(token);
        }
        if (candidates.isEmpty()) return null;
        String answer = candidates.get(DictionaryRepository.random.nextInt(candidates.size()));

        // A slot stays null when no headword was found, so wrong may hold nulls.
        String[] wrong = new String[wrongOptionCount];
        for (int i = 0; i < wrongOptionCount; i++) {
            String option = randomHeadword(answer);
            if (option != null) wrong[i] = option;
        }
        // Only the first whole-word match becomes the gap: with answer "el", "del el libro" gives
        // "del ____ libro". quote makes regex characters in the word literal.
        String prompt = sentence.getText().replaceFirst("(?<![\\p{L}\\p{M}])" + java.util.regex.Pattern.quote(answer)
                + "(?![\\p{L}\\p{M}])", GAP) + "\n" + translation.getText();
        return new GeneratedQuestion(prompt, answer, wrong, -1);
    }

    private String randomHeadword(String not) {
        // Wrong options share the answer's first letter.
        String letter = String.valueOf(not.charAt(0));
        ArrayList<WordEntry> words = DictionaryRepository.findSuggestions(context, letter, from, to);
        if (words == null) return null;
        // At most five draws per slot; the answer in any case and multi-word headwords are
        // rejected, and two slots may get the same word.
        for (int tries = 0; tries < 5; tries++) {
            String word = words.get(DictionaryRepository.random.nextInt(words.size())).getWord();
            if (!word.equalsIgnoreCase(not) && !word.contains(" ")) return word;
        }
        return null;
    }
}
