package app.core;

import com.bratenix.dictionarylibrary.test.QuestionItem;

/**
 * Hears a game board: each answer, and the end when the board is full.
 */
public interface BoardListener {
    void onBoardFull();

    /**
     * The answered question comes with its result.
     */
    void onAnswer(boolean isCorrect, QuestionItem question);
}
