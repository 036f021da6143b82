package app.core;

import com.bratenix.dictionarylibrary.test.TestQuestion;

/**
 * Hears a timed round: each answer, and the end when the time bar is empty.
 */
public interface AnswerListener {
    /**
     * Ends the round when the time bar is empty.
     */
    void onEmpty();

    /**
     * The answered question comes with its result.
     */
    void onAnswered(boolean isCorrect, TestQuestion question);
}
