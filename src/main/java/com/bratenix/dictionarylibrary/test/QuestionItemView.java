package com.bratenix.dictionarylibrary.test;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

/**
 * Base of the views that ask one question. A subclass draws the question in onBlink, which runs
 * whenever the question or its state changes.
 */
public abstract class QuestionItemView extends LinearLayout {

    /**
     * Shared with WrongWordsPanel, so its rows colour right and wrong answers like the choices
     * here.
     */
    public static final int CORRECT_COLOR = Color.rgb(46, 160, 67);
    public static final int WRONG_COLOR = Color.rgb(214, 48, 49);

    public interface QuestionActionListener {
        void onQuestionShown(QuestionItem questionItem);

        void onQuestionAnswered(QuestionItem questionItem);

        void onQuestionRevealed(QuestionItem questionItem);

        /**
         * The question asks to be heard again; slow asks for a slower voice.
         */
        void onAnswerChecked(QuestionItem questionItem, boolean slow);
    }

    protected final Context context;
    protected QuestionItem questionItem;
    protected QuestionActionListener listener;

    public QuestionItemView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * Redraws the view from questionItem, which may still be null.
     */
    protected abstract void onBlink();

    protected void setIsEnable(boolean enabled) {
        setEnabled(enabled);
    }

    /**
     * The user has given an answer that can now be checked.
     */
    protected void notifyQuestionRevealed() {
        if (listener != null) listener.onQuestionRevealed(questionItem);
    }

    /**
     * The view is enabled and drawn before the listener hears of the question, so onQuestionShown
     * sees it on screen. Passing null clears it, and onBlink must cope with that.
     */
    public void setQuestionItem(QuestionItem questionItem) {
        this.questionItem = questionItem;
        setIsEnable(true);
        onBlink();
        if (listener != null) listener.onQuestionShown(questionItem);
    }

    public QuestionItem getQuestionItem() {
        return questionItem;
    }

    /**
     * Ends the question: it shows its result and takes no more input.
     */
    public void submitAnswer() {
        // Without a question, or once it is finished, a second submit does nothing, so
        // onQuestionAnswered fires at most once for each question.
        if (questionItem == null || questionItem.isFinished()) return;
        questionItem.finish();
        setIsEnable(false);
        onBlink();
        if (listener != null) listener.onQuestionAnswered(questionItem);
    }

    public void setOnQPActionListener(QuestionActionListener listener) {
        this.listener = listener;
    }
}
