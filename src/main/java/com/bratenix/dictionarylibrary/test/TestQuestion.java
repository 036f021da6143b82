/*
 * Holds one question worth a base of 10 points. Its result is either set by the game through
 * setResult or, if none was set, derived by finish from an exact text match.
 */
package com.bratenix.dictionarylibrary.test;

/**
 * A question whose result the game decides: the prompt, the right answer and the user's
 * response.
 */
public class TestQuestion extends BaseQuestion {

    private final int wordItemId;
    private AnswerResult result = AnswerResult.Empty;

    public TestQuestion(String prompt, String answer, int wordItemId, int questionType) {
        super(prompt, answer, 10);
        this.wordItemId = wordItemId;
        setQuestionType(questionType);
    }

    public void setResult(AnswerResult result) {
        this.result = result;
    }

    @Override
    public AnswerResult getResult() {
        return result;
    }

    @Override
    public boolean isFinished() {
        return result != AnswerResult.Empty;
    }

    @Override
    public void finish() {
        // Case and spacing count: answer cat and input Cat gives Wrong. A result that is already
        // set is kept.
        if (result == AnswerResult.Empty) result = getAnswer().equals(getUserAnswer()) ? AnswerResult.Correct : AnswerResult.Wrong;
    }

    @Override
    public int getWordItemId() {
        return wordItemId;
    }
}
