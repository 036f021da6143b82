package com.bratenix.dictionarylibrary.test;

/**
 * A multiple-choice question: the prompt, its answer and the wrong options.
 */
public class GeneratedQuestion implements QuestionItem {

    private static final int BASE_POINTS = 5;

    private final String prompt;
    private final String answer;
    private final String[] wrongOptions;
    private final int wordItemId;
    private int points = BASE_POINTS;
    private int questionType;
    private String userAnswer = "";
    private boolean finished;

    public GeneratedQuestion(String prompt, String answer, String[] wrongOptions, int wordItemId) {
        this.prompt = prompt;
        this.answer = answer;
        this.wrongOptions = wrongOptions;
        this.wordItemId = wordItemId;
    }

    public String[] getWrongOptions() {
        return wrongOptions;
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
        return userAnswer.equals(answer) ? AnswerResult.Correct : AnswerResult.Wrong;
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
        return wordItemId;
    }
}
