package com.bratenix.dictionarylibrary.test;

/**
 * A question whose result the game decides: the prompt, the right answer and the user's
 * response.
 */
public class TestQuestion implements QuestionItem {

    private static final int BASE_POINTS = 10;

    private final String prompt;
    private final String answer;
    private final int wordItemId;
    private int questionType;
    private int points = BASE_POINTS;
    private String response = "";
    private AnswerResult result = AnswerResult.Empty;

    public TestQuestion(String prompt, String answer, int wordItemId, int questionType) {
        this.prompt = prompt;
        this.answer = answer;
        this.wordItemId = wordItemId;
        this.questionType = questionType;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResult(AnswerResult result) {
        this.result = result;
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
        return response;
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
        return result;
    }

    @Override
    public boolean isFinished() {
        return result != AnswerResult.Empty;
    }

    @Override
    public void finish() {
        if (result == AnswerResult.Empty) result = answer.equals(response) ? AnswerResult.Correct : AnswerResult.Wrong;
    }

    @Override
    public int getWordItemId() {
        return wordItemId;
    }
}
