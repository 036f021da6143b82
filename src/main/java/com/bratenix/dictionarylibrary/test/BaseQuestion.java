package com.bratenix.dictionarylibrary.test;

/**
 * What the questions of the tests and games share: the prompt, the right answer, the user's
 * answer, the points with their bonus, the question type and whether it is finished.
 */
public abstract class BaseQuestion implements QuestionItem {

    private final int basePoints;
    private final String prompt;
    private final String answer;
    /**
     * Starts empty, so GeneratedQuestion reads an unanswered question as Empty.
     */
    private String userAnswer = "";
    private int points;
    private int questionType;
    private boolean finished;

    protected BaseQuestion(String prompt, String answer, int basePoints) {
        this.prompt = prompt;
        this.answer = answer;
        this.basePoints = basePoints;
        // Points start at the base, so a question that never gets a bonus scores basePoints.
        this.points = basePoints;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    @Override
    public void setPoints(int bonus) {
        // The bonus replaces any earlier one instead of adding to it: base 5 with bonus 3 gives 8,
        // and a later bonus of 0 gives 5 again.
        points = basePoints + bonus;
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
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void finish() {
        finished = true;
    }
}
