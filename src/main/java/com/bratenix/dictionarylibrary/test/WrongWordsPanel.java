/*
 * Builds a review card over the screen from a finished test's questions and reports the user's
 * next step. showWords fills a rounded card with a title, a scrolling list of one row per question
 * and a row of buttons, then shows the overlay on the host view. Each button hides the overlay and
 * passes its choice to the listener. Rows are green for correct answers and red for all others.
 */
package com.bratenix.dictionarylibrary.test;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import app.ui.Overlay;
import controls.IconButton;
import symbols.Icon;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

/**
 * The questions of a finished test, the wrong ones first, each with the right answer and the
 * user's one. In a learning stage only "go on" is offered; otherwise also "play again" (1).
 */
public class WrongWordsPanel extends Overlay {

    private final Activity activity;
    private final boolean stageMode;
    /**
     * May stay null; the buttons then only hide the overlay.
     */
    private TestResult.ChoiceListener resultListener;

    public WrongWordsPanel(Activity activity) {
        this(activity, false);
    }

    public WrongWordsPanel(Activity activity, boolean stageMode) {
        super(activity);
        this.activity = activity;
        this.stageMode = stageMode;
        setDismissible(false);
    }

    public void setResultListener(TestResult.ChoiceListener listener) {
        resultListener = listener;
    }

    public void showWords(View host, ArrayList<? extends QuestionItem> questions) {
        int unit = DimensionUtils.dpToPx(context, 5);
        GradientDrawable card = new GradientDrawable();
        card.setColor(Prefs.getCardColor());
        card.setCornerRadius(unit * 2);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackground(card);
        panel.setPadding(unit * 3, unit * 3, unit * 3, unit * 3);
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        panelParams.setMargins(unit * 3, unit * 6, unit * 3, unit * 6);
        getRoot().addView(panel, panelParams);

        TextView title = new TextView(context);
        title.setText(Strings.get(context, "wronAns"));
        title.setTextSize(Prefs.getFontSize() + 2);
        title.setTextColor(Prefs.getThemeColor());
        panel.addView(title);

        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        // Height 0 with weight 1 lets the list take the room between the title and the buttons, so
        // the buttons stay in view however long the list grows.
        panel.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Two passes over the same list: first every question whose result is not Correct,
        // unanswered ones included, then the correct ones, each group in its original order.
        // Results Correct, Wrong, Empty give rows Wrong, Empty, Correct.
        for (boolean wrong : new boolean[]{true, false}) {
            for (QuestionItem question : questions) {
                if ((question.getResult() != AnswerResult.Correct) == wrong) rows.addView(createRow(question, unit));
            }
        }

        LinearLayout buttons = new LinearLayout(context);
        panel.addView(buttons);
        // -2 is WRAP_CONTENT. With weight 1 each the buttons share the width equally, and in stage
        // mode the single next button takes all of it.
        if (!stageMode) buttons.addView(createButton(Icon.History, "playAgain", 1), new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(createButton(Icon.Forward, "next", 0), new LinearLayout.LayoutParams(0, -2, 1));
        show(host);
    }

    private View createRow(QuestionItem question, int unit) {
        TextView row = new TextView(context);
        boolean correct = question.getResult() == AnswerResult.Correct;
        String text = question.getPrompt() + "  →  " + question.getAnswer();
        // The user's answer is added only for a question not answered correctly, and only when
        // that answer is non-empty.
        if (!correct && !TextUtils.isEmpty(question.getUserAnswer())) text += "\n(" + question.getUserAnswer() + ")";
        row.setText(text);
        row.setTextSize(Prefs.getFontSize() - 2);
        row.setTextColor(correct ? QuestionItemView.CORRECT_COLOR : QuestionItemView.WRONG_COLOR);
        row.setPadding(0, unit, 0, unit);
        return row;
    }

    private View createButton(Icon icon, String key, int choice) {
        IconButton button = new IconButton(context);
        button.setSymbol(icon);
        button.setText(Strings.get(context, key));
        button.setBackColor(Prefs.getThemeColor());
        button.setOnClickListener(v -> {
            // The overlay is hidden before the listener runs.
            hide();
            if (resultListener != null) resultListener.onChoice(choice);
        });
        return button;
    }
}
