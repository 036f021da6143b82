/*
 * A flashcard page on BasePanel that builds a card and three round buttons in its constructor,
 * then draws the first card. The item field is the current card and is shared by all three
 * actions. nextCard asks TrainingDBHelper for a random item using the selected list from
 * TrainingListManager, its memorized-test flag and Prefs.getTestMode. speak and toggleKnown act on
 * whichever item nextCard last stored.
 */
package com.bratenix.dictionarylibrary.flashcard;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.ErrorDialogView;
import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.TrainingListManager;
import com.bratenix.eflatoolkit.panels.BasePanel;

import app.core.Speech;
import symbols.Icon;
import symbols.SymbolIconView;
import utils.DimensionUtils;
import utils.Prefs;

/**
 * Flashcards over the practice list (page 7): a card shows a word, a tap turns it to show the
 * meaning; listen speaks the word, the heart marks it known, next draws another card.
 */
public class FlashcardPanel extends BasePanel {

    private final TextView wordText;
    private final TextView meaningText;
    private final SymbolIconView knownButton;
    private TrainingItem item;

    public FlashcardPanel(Activity activity) {
        super(activity, false, false, false);
        int unit = DimensionUtils.dpToPx(context, 5);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(unit * 3, unit * 4, unit * 3, unit * 3);
        // The layout fills the panel body in both directions.
        getBody().addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        // The card is at least 200dp tall, so short words do not make it collapse.
        card.setMinimumHeight(DimensionUtils.dpToPx(context, 200));
        GradientDrawable cardShape = new GradientDrawable();
        cardShape.setColor(Prefs.getCardColor());
        cardShape.setCornerRadius(unit * 2);
        card.setBackground(cardShape);
        card.setElevation(unit);
        layout.addView(card, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        wordText = new TextView(context);
        wordText.setTextSize(Prefs.getFontSize() + 12);
        wordText.setTextColor(Prefs.getForegroundColor());
        card.addView(wordText);
        meaningText = new TextView(context);
        meaningText.setTextSize(Prefs.getFontSize() + 4);
        meaningText.setTextColor(Prefs.getThemeColor());
        meaningText.setPadding(0, unit * 3, 0, 0);
        card.addView(meaningText);
        // A tap only reveals the meaning. nextCard hides it again, and INVISIBLE keeps its space
        // so the card does not change size when it is revealed.
        card.setOnClickListener(v -> meaningText.setVisibility(View.VISIBLE));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, unit * 4, 0, 0);
        layout.addView(buttons);
        buttons.addView(createButton(Icon.VolumeUp, v -> speak()));
        knownButton = createButton(Icon.HeartEmpty, v -> toggleKnown());
        buttons.addView(knownButton);
        buttons.addView(createButton(Icon.ArrowRight, v -> nextCard()));

        // Drawing the first card here reads TrainingListManager's selected list during
        // construction.
        nextCard();
    }

    private SymbolIconView createButton(Icon icon, View.OnClickListener listener) {
        int unit = DimensionUtils.dpToPx(context, 5);
        SymbolIconView button = new SymbolIconView(context);
        button.setSymbol(icon);
        // 13 units make each button 65dp, with 10dp side margins set below.
        button.setSize(unit * 13);
        button.setBackColor(Prefs.getCardColor());
        button.setFontColor(Prefs.getForegroundColor());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(unit * 2, 0, unit * 2, 0);
        button.setLayoutParams(params);
        button.setOnClickListener(listener);
        return button;
    }

    private void nextCard() {
        item = TrainingDBHelper.getInstance(context).getRandomItemToAsk(
                TrainingListManager.getInstance().getSelectedList().getListId(),
                TrainingListManager.getInstance().isMemorizedTest(), Prefs.getTestMode());
        // The field is already null at this point, so the previous word and meaning stay visible
        // while speak and toggleKnown ignore taps until a card is found.
        if (item == null) return;
        wordText.setText(item.getWord1());
        meaningText.setText(item.getWord2());
        meaningText.setVisibility(View.INVISIBLE);
        // The heart shows the stored memorized flag of the new card.
        knownButton.setSymbol(item.getMemorized() ? Icon.Heart : Icon.HeartEmpty);
    }

    private void speak() {
        // Only the front of the card is spoken, in the language of word1.
        if (item != null) ErrorDialogView.showError(getRoot(), activity, Speech.speak(item.getWord1(), item.getLangCode1()));
    }

    private void toggleKnown() {
        if (item == null) return;
        item.setMemorized(!item.getMemorized());
        // The change is written to the database at once. The card stays on screen until the next
        // button is tapped.
        TrainingDBHelper.getInstance(context).updateItem(item);
        knownButton.setSymbol(item.getMemorized() ? Icon.Heart : Icon.HeartEmpty);
    }
}
