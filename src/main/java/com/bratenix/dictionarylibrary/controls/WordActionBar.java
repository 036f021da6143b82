/*
 * Row of round icon buttons for acting on a word: listen, copy, translate and share, with an
 * optional info button at the end. Each button carries its TvAction as its view tag. One shared
 * click handler reads that tag and passes the action to the listener.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import symbols.Icon;
import symbols.SymbolIconView;

import utils.DimensionUtils;
import utils.Prefs;

public class WordActionBar extends LinearLayout {
    /**
     * symbols and actions are parallel arrays matched by index. The loop runs to symbols.length
     * and indexes actions with the same i, so both arrays need the same length and order.
     */
    private static final Icon[] symbols = {
            Icon.VolumeUp,
            Icon.Copy,
            Icon.Search,
            Icon.Share
    };
    private static final TvAction[] actions = {
            TvAction.Listen,
            TvAction.Copy,
            TvAction.Translate,
            TvAction.Share
    };
    private final Context context;
    /**
     * The tag is cast to TvAction, so every view given this handler must carry a TvAction tag.
     * Clicks before a listener is set are ignored.
     */
    private final View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View headView) {
            if (listener != null) {
                listener.onButtonClick((TvAction) headView.getTag());
            }
        }
    };
    private ButtonClickListener listener;

    public WordActionBar(Context context) {
        super(context);
        this.context = context;
        int margin = DimensionUtils.dpToPx(context, 2f);
        // Buttons are 38 dp with 2 dp side margins, in theme colours from Prefs.
        int buttonSize = DimensionUtils.dpToPx(context, 38f);

        this.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams iconParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParameters.setMargins(margin, 0, margin, 0);
        for (int i = 0; i < symbols.length; i++) {
            SymbolIconView iconView = new SymbolIconView(context);
            iconView.setSymbol(symbols[i]);
            iconView.setTag(actions[i]);
            iconView.setLayoutParams(iconParameters);
            iconView.setSize(buttonSize);
            iconView.setFontColor(Prefs.getThemeColor());
            iconView.setBackColor(Prefs.getBackgroundColor());
            iconView.setOnClickListener(clickHandler);
            addView(iconView);
        }
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends an info button with the Detail action after the existing buttons, sized like them.
     * Each call adds another button.
     */
    public void addInfoButton() {
        int margin = DimensionUtils.dpToPx(context, 2f);
        LinearLayout.LayoutParams iconParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParameters.setMargins(margin, 0, margin, 0);
        SymbolIconView iconView = new SymbolIconView(context);
        iconView.setSymbol(Icon.Info);
        iconView.setLayoutParams(iconParameters);
        iconView.setSize(DimensionUtils.dpToPx(context, 38f));
        iconView.setTag(TvAction.Detail);
        iconView.setFontColor(Prefs.getThemeColor());
        iconView.setBackColor(Prefs.getBackgroundColor());
        iconView.setOnClickListener(clickHandler);
        addView(iconView);
    }

    public interface ButtonClickListener {
        public void onButtonClick(TvAction action);
    }
}
