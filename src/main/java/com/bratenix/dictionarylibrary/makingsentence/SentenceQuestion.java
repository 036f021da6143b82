package com.bratenix.dictionarylibrary.makingsentence;

import java.util.Locale;

import com.bratenix.dictionarylibrary.test.AnswerResult;
import com.bratenix.dictionarylibrary.test.BaseQuestion;

/**
 * Making a sentence: the translation is the prompt, and the sentence is built from its own words.
 * The answer is compared word by word, case aside in the sentence's locale.
 */
public class SentenceQuestion extends BaseQuestion {

    private final Locale locale;

    public SentenceQuestion(String prompt, String answer, Locale locale) {
        super(prompt, answer, 10);
        this.locale = locale;
    }

    /**
     * The sentence's words, as the user picks them.
     */
    public String[] getWords() {
        // Splits on runs of whitespace after trimming: " a  b " gives ["a", "b"]. An empty answer
        // gives one empty word.
        return getAnswer().trim().split("\\s+");
    }

    @Override
    public AnswerResult getResult() {
        if (getUserAnswer().isEmpty()) return AnswerResult.Empty;
        // The answer is rejoined with single spaces and the user's answer is trimmed, so only
        // spacing inside the user's answer can make them differ.
        return String.join(" ", getWords()).toLowerCase(locale).equals(getUserAnswer().trim().toLowerCase(locale))
                ? AnswerResult.Correct : AnswerResult.Wrong;
    }

    @Override
    public int getWordItemId() {
        return -1;
    }
}
