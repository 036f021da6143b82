/*
 * Presents a dictionary lookup result full-screen in an overlay, with a bottom bar of four icon
 * buttons to close, speak the word, mark it as a favourite and open the word-pair editor. The
 * embedded ResultContainer shows the result and reports back through a listener: chosen
 * suggestions trigger a new lookup, and chip actions are routed to handleAction. Within this class
 * the shown result is replaced only through displayResult. It re-enables or disables the speak,
 * favourite and add buttons according to whether a result exists and whether the word is already
 * stored in favourites. A training-record panel is built on first use by showRecordItem and hidden
 * again whenever a new result is displayed.
 */
package com.bratenix.dictionarylibrary.controls;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.training.TrainingPanel;
import com.bratenix.dictionarylibrary.training.TrainingRecord;
import com.bratenix.dictionarylibrary.training.WordPairEditor;

import app.core.Speech;
import app.dictionary.history.FavoritesDatabase;
import app.dictionary.history.HistoryItem;
import app.ui.Overlay;
import app.ui.SlideToast;

import dictionary.search.DictionaryRepository;
import dictionary.search.LookupResult;
import dictionary.search.TextStyle;
import dictionary.search.WordEntry;

import symbols.AppFonts;
import symbols.Icon;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

public class ResultActionsView extends Overlay {

    private final Activity activity;
    /**
     * Training-record panel, null until showRecordItem first runs; it is created together with
     * recordView.
     */
    private LinearLayout panel;
    private final ResultContainer resultView;
    private final AppFonts volumeButton;
    private final AppFonts addButton;
    private final AppFonts favoriteButton;
    /**
     * Bars inside the panel, updated with each record passed to showRecordItem.
     */
    private TrainingPanel.ResultBars recordView;

    public ResultActionsView(Activity activity) {
        // The overlay is built from the application context, while the activity is kept separately
        // for starting intents and reaching system services.
        super(activity.getApplicationContext());

        this.activity = activity;
        this.setOverlayBackground(Prefs.getBackgroundColor());

        int padding = DimensionUtils.dpToPx(context, 10);
        int size = DimensionUtils.dpToPx(context, 52);

        ViewGroup.MarginLayoutParams resultParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Leaves 50 dp at the top and a bottom margin equal to the 52 dp button size, so the
        // result is not laid out under the button bar.
        resultParams.setMargins(0, DimensionUtils.dpToPx(context, 50), 0, size);
        resultView = new ResultContainer(activity, new ResultContainer.ResultListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onSuggestionSelected(final WordEntry entry) {
                // A selected suggestion is looked up again in its own language pair, and the new
                // result replaces the one shown.
                if (entry != null)
                    displayResult(DictionaryRepository.lookup(context, entry.getWord(), entry.getLanguage(), entry.getOtherLanguage()));
            }

            @Override
            public void onSuggestionInfo(final WordEntry entry) {
                // Info requests look up the entry object itself instead of its word text.
                displayResult(DictionaryRepository.lookupEntry(context, entry));
            }

            @Override
            public void onActionRequested(final TranslationItemView.ActionEvent action) {
                handleAction(action);
            }
        });
        resultView.setLayoutParams(resultParams);
        this.getRoot().addView(resultView);

        RelativeLayout.LayoutParams bottonContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottonContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout bottonContainer = new RelativeLayout(context);
        bottonContainer.setLayoutParams(bottonContainerParams);
        bottonContainer.setBackgroundColor(Prefs.getBackgroundColor());
        // An elevation of half the padding, 5 dp in pixels, raises the bar above the result
        // content.
        bottonContainer.setElevation(padding / 2.0f);
        this.getRoot().addView(bottonContainer);

        RelativeLayout.LayoutParams buttonsContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button row is centred horizontally in the full-width bar.
        buttonsContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        LinearLayout buttonsContainer = new LinearLayout(context);
        buttonsContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonsContainer.setLayoutParams(buttonsContainerParams);
        bottonContainer.addView(buttonsContainer);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(padding, 0, padding, 0);

        AppFonts closeButton = new AppFonts(context);
        closeButton.setSymbol(Icon.Cancel);
        closeButton.setLayoutParams(buttonParams);
        closeButton.setSize(size);
        closeButton.setForeground(ColorUtils.withAlpha(200, Prefs.getForegroundColor()));
        closeButton.setPressedForeground(Prefs.getForegroundColor());
        closeButton.setPressedBackground(ColorUtils.withAlpha(7, Prefs.getForegroundColor()));
        closeButton.setOnClickListener(this::onCloseClick);
        buttonsContainer.addView(closeButton);


        volumeButton = new AppFonts(context);
        volumeButton.setSymbol(Icon.VolumeUp);
        volumeButton.setLayoutParams(buttonParams);
        volumeButton.setSize(size);
        volumeButton.setForeground(ColorUtils.withAlpha(200, Prefs.getForegroundColor()));
        volumeButton.setPressedForeground(Prefs.getForegroundColor());
        volumeButton.setPressedBackground(ColorUtils.withAlpha(7, Prefs.getForegroundColor()));
        volumeButton.setOnClickListener(this::onVolumeClick);
        buttonsContainer.addView(volumeButton);

        favoriteButton = new AppFonts(context);
        favoriteButton.setSymbol(Icon.StarEmpty);
        favoriteButton.setLayoutParams(buttonParams);
        favoriteButton.setSize(size);
        favoriteButton.setForeground(ColorUtils.withAlpha(200, Prefs.getForegroundColor()));
        favoriteButton.setPressedForeground(Prefs.getForegroundColor());
        favoriteButton.setPressedBackground(ColorUtils.withAlpha(7, Prefs.getForegroundColor()));
        // Given its own disabled-state colour because displayResult disables this button,
        // alongside the filled star, for words already in favourites.
        favoriteButton.setDisabledForeground(Color.argb(255, 255, 223, 0));
        favoriteButton.setOnClickListener(this::onFavoriteClick);
        buttonsContainer.addView(favoriteButton);

        addButton = new AppFonts(context);
        addButton.setSymbol(Icon.Plus);
        addButton.setLayoutParams(buttonParams);
        addButton.setSize(size);
        addButton.setForeground(ColorUtils.withAlpha(200, Prefs.getForegroundColor()));
        addButton.setPressedForeground(Prefs.getForegroundColor());
        addButton.setPressedBackground(ColorUtils.withAlpha(7, Prefs.getForegroundColor()));
        addButton.setOnClickListener(this::onAddClick);
        buttonsContainer.addView(addButton);
    }

    private void onCloseClick(View view) {
        this.hide();
    }

    private void onVolumeClick(View view) {
        if (resultView.getResult() != null) {
            // Speaks the entry word in its language code and passes whatever Speech.speak returns
            // to ErrorDialogView.showError, together with the overlay host and the activity.
            ErrorDialogView.showError(this.host, this.activity, Speech.speak(resultView.getResult().getEntry().getWord(), resultView.getResult().getEntry().getLanguage().getCode()));
        }
    }

    private void onFavoriteClick(View view) {
        // The button is switched to the filled star and disabled before the result is checked, so
        // a second tap cannot reach the insert again.
        favoriteButton.setSymbol(Icon.Star);
        favoriteButton.setEnabled(false);

        if (resultView.getResult() != null) {
            // Inserts only when the word is not yet stored for that language code, so repeated
            // saves do not duplicate it. The confirmation toast is shown either way.
            if (!FavoritesDatabase.getInstance(context).containsWord(resultView.getResult().getEntry().getLanguage().getCode(), resultView.getResult().getEntry().getWord())) {
                FavoritesDatabase.getInstance(context).insert(HistoryItem.fromResponse(resultView.getResult()));
            }

            SlideToast.showMessageWithIcon(this.host, Strings.get(context, "addedFavs") + " : " + resultView.getResult().getEntry().getWord(), Icon.Star);
        }
    }

    private void onAddClick(View view) {
        if (resultView.getResult() != null) {
            // The editor opens as a child overlay prefilled with the current result; nothing
            // happens when no result is shown.
            WordPairEditor panel = new WordPairEditor(activity);
            panel.showSelection(resultView.getResult());
            this.showChildOverlay(panel);
        }
    }

    public void displayResult(final LookupResult result) {
        // Any visible training-record panel is hidden so it does not sit over the new result.
        if (this.panel != null && this.panel.getVisibility() != View.GONE)
            this.panel.setVisibility(View.GONE);

        if (result != null)
        {
            // The stored text style is loaded and attached to the result before it is handed to
            // the container.
            result.setStyle(TextStyle.load(this.context));
            addButton.setEnabled(true);
            volumeButton.setEnabled(true);
            // Favourites are checked by language code and word, the same key onFavoriteClick uses.
            // A stored word gets a filled, disabled star; any other word gets an empty, enabled
            // one.
            var isFav = FavoritesDatabase.getInstance(context).containsWord(result.getEntry().getLanguage().getCode(), result.getEntry().getWord());
            favoriteButton.setEnabled(!isFav);
            favoriteButton.setSymbol(isFav ? Icon.Star : Icon.StarEmpty);
        }
        else {
            // With a null result all three result buttons are disabled; the close button stays
            // usable.
            addButton.setEnabled(false);
            volumeButton.setEnabled(false);
            favoriteButton.setEnabled(false);
        }

        // Passed on even when null, so the container clears its word and subtitle.
        resultView.setResult(result);
    }

    public void displayResultFromView(final View view, final LookupResult result) {
        this.displayResult(result);
        // The result is set before the overlay is shown from the given view.
        super.show(view);
    }

    public void handleAction(final TranslationItemView.ActionEvent action) {
        switch (action.getAction()) {
            case Copy: {
                var clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // The clip label is the current entry's word, or an empty string when no
                    // result is shown; the clip text is the action's own text.
                    clipboard.setPrimaryClip(ClipData.newPlainText(resultView.getResult() != null ? resultView.getResult().getEntry().getWord() : "", action.getText()));
                }

                // The toast appears even if no clipboard service was obtained.
                SlideToast.showMessageWithIcon(this.getRoot(), Strings.get(this.context, "copiedTo") + " : " + action.getText(), Icon.Copy);
                break;
            }
            case Listen: {
                // Speaks the action text in the action's source language, which need not be the
                // displayed entry's language.
                ErrorDialogView.showError(this.host, this.activity, Speech.speak(action.getText(), action.getSourceLanguage().getCode()));
                break;
            }
            case Share: {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, action.getText());
                sendIntent.setType("text/plain");

                // A chooser lets the user pick the receiving app for the plain-text share.
                Intent shareIntent = Intent.createChooser(sendIntent, "Share to...");
                this.activity.startActivity(shareIntent);
                break;
            }
            case Translate: {
                // Looks up the chip text from its source language to its other language and
                // replaces the shown result, which also re-evaluates the buttons.
                displayResult(DictionaryRepository.lookup(context, action.getText(), action.getSourceLanguage(), action.getOtherLanguage()));
                break;
            }
            case Detail: {
                // opens the word in the separate dictionary app for the source language
                String des = action.getSourceLanguage().getCode().equals("tr") ? "turdictionary" : "engdictionary";
                // The chip text is encoded for the query.
                Uri intentUri = Uri.parse("bratenix://" + des + "?word=" + Uri.encode(action.getText()));
                // The view intent starts in a new task; if no installed app handles the scheme,
                // the ActivityNotFoundException branch shows a not-installed toast.
                Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    this.activity.startActivity(intent);
                } catch (ActivityNotFoundException nfex) {
                    SlideToast.showMessageWithIcon(this.host, Strings.get(this.context, "dictAppNotIns"), Icon.Exclamation);
                } catch (Exception ex) {
                }
                break;
            }
        }
    }

    public void showRecordItem(TrainingRecord record) {
        // The panel and bars are built once, on the first record, and reused; later calls only
        // update the bars.
        if (this.recordView == null) {
            TrainingPanel.CountsHeader header = new TrainingPanel.CountsHeader(this.context, ColorUtils.withAlpha(200, Prefs.getForegroundColor()));
            header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            this.recordView = new TrainingPanel.ResultBars(this.context);
            this.recordView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Placed at the top of the root with 50 dp side margins.
            params.setMargins(DimensionUtils.dpToPx(this.context, 50), 0, DimensionUtils.dpToPx(this.context, 50), 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            this.panel = new LinearLayout(this.context);
            this.panel.setOrientation(LinearLayout.VERTICAL);
            this.panel.setLayoutParams(params);
            this.panel.addView(header);
            this.panel.addView(this.recordView);

            this.getRoot().addView(this.panel);

        }

        this.recordView.setRecordItem(record);
        // Shown again here because displayResult hides the panel with GONE.
        if (this.panel.getVisibility() == View.GONE)
            this.panel.setVisibility(View.VISIBLE);
    }

}
