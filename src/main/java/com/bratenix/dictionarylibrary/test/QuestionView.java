/*
 * Shows one multiple-choice question and keeps its look in step with the question's state.
 * setQuestionItem builds one tappable choice per option before the base class redraws. A tap
 * records the pick through onChoice and reports that an answer is ready. onBlink then recolours
 * every choice from the right answer and the user's pick.
 */
package com.bratenix.dictionarylibrary.test;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dictionary.search.DictionaryRepository;
import symbols.AppFonts;
import symbols.Icon;
import utils.DimensionUtils;
import utils.Prefs;

/**
 * A multiple-choice question: the prompt (hidden in listening mode, where a speaker button asks
 * for it to be heard) and the answer among wrong options, shuffled. Picking a choice gives the
 * answer; checking colours the right choice green and a wrong pick red.
 */
public class QuestionView extends QuestionItemView {

    /**
     * Fixed at construction: it hides the prompt until the question ends and adds the speaker
     * button.
     */
    private final boolean listening;
    private final int optionCount;
    private final TextView promptView;
    private final LinearLayout choices;
    /**
     * Runs parallel to the children of choices; onBlink walks this list to colour them.
     */
    private final List<TextView> choiceViews = new ArrayList<>();

    public QuestionView(Context context, boolean listening, boolean sentenceMode, int optionCount) {
        super(context);
        this.listening = listening;
        this.optionCount = optionCount;
        int unit = DimensionUtils.dpToPx(context, 5);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(unit * 3, unit, unit * 3, unit);

        promptView = new TextView(context);
        promptView.setGravity(Gravity.CENTER);
        promptView.setTextSize(sentenceMode ? Prefs.getFontSize() + 2 : Prefs.getFontSize() + 10);
        promptView.setTextColor(Prefs.getForegroundColor());
        promptView.setPadding(0, unit, 0, unit);
        addView(promptView);
        if (listening) {
            promptView.setVisibility(GONE);
            AppFonts speaker = new AppFonts(context);
            speaker.setSymbol(Icon.VolumeUp);
            speaker.setSize(DimensionUtils.dpToPx(context, 60));
            speaker.setForeground(Prefs.getThemeColor());
            // Passes slow as false, so a tap replays the prompt at the normal rate; before any
            // question is set it does nothing.
            speaker.setOnClickListener(v -> {
                if (listener != null && questionItem != null) listener.onAnswerChecked(questionItem, false);
            });
            addView(speaker);
        }

        choices = new LinearLayout(context);
        choices.setOrientation(VERTICAL);
        // The choices share the room below the prompt.
        addView(choices, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public void setQuestionItem(QuestionItem questionItem) {
        // Old choices are dropped first, so a question that is not a GeneratedQuestion is shown
        // with no choices at all.
        choices.removeAllViews();
        choiceViews.clear();
        if (questionItem instanceof GeneratedQuestion) {
            List<String> options = new ArrayList<>();
            options.add(questionItem.getAnswer());
            for (String option : ((GeneratedQuestion) questionItem).getWrongOptions()) {
                // The answer goes in first, so it is always kept. Nulls and repeats are skipped,
                // including a wrong option equal to the answer, and filling stops at optionCount.
                // With optionCount 4, answer cat and wrong options dog, cat, null, cow, fox, owl,
                // the list becomes cat, dog, cow, fox.
                if (option != null && !options.contains(option) && options.size() < optionCount) options.add(option);
            }
            Collections.shuffle(options, DictionaryRepository.random);
            for (String option : options) addChoice(option);
        }
        // Runs after the choices exist, because the base method calls onBlink, which colours
        // choiceViews.
        super.setQuestionItem(questionItem);
    }

    private void addChoice(String option) {
        int unit = DimensionUtils.dpToPx(context, 5);
        TextView choice = new TextView(context);
        choice.setText(option);
        choice.setGravity(Gravity.CENTER);
        choice.setTextSize(Prefs.getFontSize() + 2);
        choice.setPadding(unit * 2, 0, unit * 2, 0);
        choice.setOnClickListener(v -> onChoice(option));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        // Each choice has height 0 and weight 1, so all choices split the choices area equally.
        params.setMargins(0, unit / 2, 0, unit / 2);
        choices.addView(choice, params);
        choiceViews.add(choice);
    }

    private void onChoice(String option) {
        // A finished question ignores taps. Before that the user may change the pick any number of
        // times, and each tap redraws and reports again.
        if (questionItem == null || questionItem.isFinished()) return;
        ((GeneratedQuestion) questionItem).setUserAnswer(option);
        onBlink();
        notifyQuestionRevealed();
    }

    @Override
    protected void onBlink() {
        if (questionItem == null) return;
        promptView.setText(questionItem.getPrompt());
        if (listening) promptView.setVisibility(questionItem.isFinished() ? VISIBLE : GONE);
        for (TextView choice : choiceViews) {
            String text = choice.getText().toString();
            int color = Prefs.getCardColor();
            // The right answer is tested first, so a correct pick turns green, not red. Once
            // finished, a wrong pick is red and the other choices keep the card colour; before
            // that, the current pick takes the theme colour. Matching is by text, which holds
            // because the options were made unique.
            if (questionItem.isFinished() && text.equals(questionItem.getAnswer())) color = CORRECT_COLOR;
            else if (questionItem.isFinished() && text.equals(questionItem.getUserAnswer())) color = WRONG_COLOR;
            else if (text.equals(questionItem.getUserAnswer())) color = Prefs.getThemeColor();
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            background.setCornerRadius(DimensionUtils.dpToPx(context, 6));
            choice.setBackground(background);
            // White text on any coloured background, and the normal foreground on the card colour.
            choice.setTextColor(color == Prefs.getCardColor() ? Prefs.getForegroundColor() : 0xFFFFFFFF);
        }
    }
}
