package com.bratenix.dictionarylibrary.makingsentence;

import java.util.Locale;

import com.bratenix.dictionarylibrary.test.AnswerResult;
import com.bratenix.dictionarylibrary.test.QuestionItem;

/**
 * Making a sentence: the translation is the prompt, and the sentence is built from its own words.
 * The answer is compared word by word, case aside in the sentence's locale.
 */
public class SentenceQuestion implements QuestionItem {

    private static final int BASE_POINTS = 10;

    private final String prompt;
    private final String answer;
    private final Locale locale;
    private String userAnswer = "";
    private boolean finished;
    private int points = BASE_POINTS;
    private int questionType;

    public SentenceQuestion(String prompt, String answer, Locale locale) {
        this.prompt = prompt;
        this.answer = answer;
        this.locale = locale;
    }

    /**
     * The sentence's words, as the user picks them.
     */
    public String[] getWords() {
        return answer.trim().split("\\s+");
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    @Override
    public void setPoints(int bonus) {
        points = BASE_POINTS + bonus;
    }

    @Override
    public int getPoints() {
        return points;
    }

    @Override
    public String getPrompt() {
        return prompt;
    }

    @Override
    public String getAnswer() {
        return answer;
    }

    @Override
    public String getUserAnswer() {
        return userAnswer;
    }

    @Override
    public int getQuestionType() {
        return questionType;
    }

    @Override
    public void setQuestionType(int type) {
        questionType = type;
    }

    @Override
    public AnswerResult getResult() {
        if (userAnswer.isEmpty()) return AnswerResult.Empty;
        return String.join(" ", getWords()).toLowerCase(locale).equals(userAnswer.trim().toLowerCase(locale))
                ? AnswerResult.Correct : AnswerResult.Wrong;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void finish() {
        finished = true;
    }

    @Override
    public int getWordItemId() {
        return -1;
    }
}
