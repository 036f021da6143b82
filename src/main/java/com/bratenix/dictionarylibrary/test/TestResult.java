/*
 * Holds the fixed numbers of one finished test and turns them into text. toReportText writes them
 * as labelled lines for display. showChoices puts a message in a dialog and reports the user's
 * choice as 1 or 0 to a ChoiceListener.
 */
package com.bratenix.dictionarylibrary.test;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Locale;

import app.ui.ConfirmDialog;
import symbols.Icon;
import utils.Strings;

/**
 * The result of one test or game: its type, how many questions were asked, answered right and
 * wrong, the score, how long it took and when it ended.
 */
public class TestResult {

    public interface ChoiceListener {
        /**
         * 1 plays again; any other choice goes on.
         */
        void onChoice(int choice);
    }

    private final int type;
    private final int questionCount;
    private final int correctCount;
    private final int wrongCount;
    private final int score;
    private final int seconds;
    /**
     * Milliseconds since the epoch, as ResultsHistoryPanel passes it to Date.
     */
    private final long date;

    public TestResult(int type, int questionCount, int correctCount, int wrongCount, int score, int seconds, long date) {
        this.type = type;
        this.questionCount = questionCount;
        this.correctCount = correctCount;
        this.wrongCount = wrongCount;
        this.score = score;
        this.seconds = seconds;
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public int getScore() {
        return score;
    }

    public int getSeconds() {
        return seconds;
    }

    public long getDate() {
        return date;
    }

    public String toReportText(Context context) {
        // Four labelled lines, then the time as minutes and seconds: 95 seconds gives 01:35.
        return Strings.get(context, "quesCount") + ": " + questionCount
                + "\n" + Strings.get(context, "rightAns") + ": " + correctCount
                + "\n" + Strings.get(context, "wronAns") + ": " + wrongCount
                + "\n" + Strings.get(context, "total") + ": " + score
                + "\n" + String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Shows the result with a choice: play again (1) or go on (0).
     */
    public static void showChoices(Activity activity, String message, View host, ChoiceListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(Strings.get(activity, "testRes"));
        dialog.setMessage(message);
        dialog.setOkText(Strings.get(activity, "playAgain"));
        dialog.setOkSymbol(Icon.History);
        dialog.setCancelText(Strings.get(activity, "next"));
        dialog.setCancelSymbol(Icon.Forward);
        dialog.setDismissible(false);
        // OK maps to 1, and every other result, cancel included, maps to 0.
        dialog.setResultListener((d, result) -> listener.onChoice(result == ConfirmDialog.DialogResult.OK ? 1 : 0));
        dialog.show(host);
    }
}
