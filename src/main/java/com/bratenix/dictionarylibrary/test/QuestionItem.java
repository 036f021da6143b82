package com.bratenix.dictionarylibrary.test;

/**
 * One question of a test. The question type is the skill it trains, as TrainingRecordDb counts
 * it: 1 writing, 2 listening, 3 speaking, anything else reading.
 */
public interface QuestionItem {

    /**
     * Gives the question its bonus points on top of its base value.
     */
    void setPoints(int bonus);

    int getPoints();

    String getPrompt();

    String getAnswer();

    String getUserAnswer();

    int getQuestionType();

    void setQuestionType(int type);

    AnswerResult getResult();

    /**
     * True once the result is decided; QuestionView then ignores picks and
     * QuestionItemView.submitAnswer does nothing for it.
     */
    boolean isFinished();

    void finish();

    /**
     * The id of the training word asked, or -1 when the question has none.
     */
    int getWordItemId();
}
