package com.bratenix.dictionarylibrary.test;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import controls.IconButton;
import symbols.Icon;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

/**
 * The control row under a question: a check button, shown once an answer is given, and a panel
 * with the next button, shown once the answer is checked.
 */
public class NextBar extends LinearLayout {

    public interface Listener {
        void onSubmit();

        void onNext();
    }

    private final IconButton checkButton;
    private final IconButton nextButton;

    public NextBar(Context context, Listener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int unit = DimensionUtils.dpToPx(context, 5);
        // One params object is shared by both buttons: a fixed 140 dp width and the same margins.
        LayoutParams params = new LayoutParams(DimensionUtils.dpToPx(context, 140), LayoutParams.WRAP_CONTENT);
        params.setMargins(unit, unit * 2, unit, unit * 2);

        checkButton = new IconButton(context);
        checkButton.setSymbol(Icon.Check);
        checkButton.setText(Strings.get(context, "ok"));
        checkButton.setBackColor(Prefs.getThemeColor());
        checkButton.setLayoutParams(params);
        checkButton.setOnClickListener(v -> listener.onSubmit());
        addView(checkButton);

        nextButton = new IconButton(context, true);
        nextButton.setSymbol(Icon.Forward);
        nextButton.setText(Strings.get(context, "next"));
        nextButton.setBackColor(Prefs.getThemeColor());
        nextButton.setLayoutParams(params);
        nextButton.setOnClickListener(v -> listener.onNext());
        addView(nextButton);

        // Both buttons start hidden until the panel reports an answer.
        setNextVisibility(INVISIBLE);
        setPanelVisibility(INVISIBLE);
    }

    /**
     * Shows or hides the check button.
     */
    public void setNextVisibility(int visibility) {
        checkButton.setVisibility(visibility);
    }

    /**
     * Shows or hides the next button.
     */
    public void setPanelVisibility(int visibility) {
        nextButton.setVisibility(visibility);
    }

    /**
     * Enables or disables the next button only; its visibility is set apart.
     */
    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }
}
