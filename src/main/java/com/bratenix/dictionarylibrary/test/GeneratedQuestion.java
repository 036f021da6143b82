/*
 * Holds a multiple-choice question worth five base points, tied to the practice word with the
 * given item id.
 */
package com.bratenix.dictionarylibrary.test;

/**
 * A multiple-choice question: the prompt, its answer and the wrong options.
 */
public class GeneratedQuestion extends BaseQuestion {

    private final String[] wrongOptions;
    private final int wordItemId;

    public GeneratedQuestion(String prompt, String answer, String[] wrongOptions, int wordItemId) {
        super(prompt, answer, 5);
        this.wrongOptions = wrongOptions;
        this.wordItemId = wordItemId;
    }

    public String[] getWrongOptions() {
        return wrongOptions;
    }

    @Override
    public AnswerResult getResult() {
        if (getUserAnswer().isEmpty()) return AnswerResult.Empty;
        // An empty user answer is Empty; otherwise only an exact, case-sensitive match with the
        // answer is Correct.
        return getUserAnswer().equals(getAnswer()) ? AnswerResult.Correct : AnswerResult.Wrong;
    }

    @Override
    public int getWordItemId() {
        return wordItemId;
    }
}
