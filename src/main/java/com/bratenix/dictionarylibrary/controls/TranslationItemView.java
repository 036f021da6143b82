/*
 * Shows one translation as an expandable row. The constructor builds a header with a direction
 * toggle, the translation text and, for partial scores, a progress arc. Tapping the toggle either
 * adds a details block, looked up at that moment, or removes it. The details hold phonetic text, a
 * word action toolbar, up to five sense texts and examples. Toolbar clicks and text taps go to one
 * registered ActionListener as ActionEvents carrying the row's text and both languages.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.graphics.ArcView;
import app.core.DictionaryLookup;

import dictionary.search.DictionaryRepository;
import dictionary.search.LookupResult;
import dictionary.search.Sense;
import dictionary.search.Translation;

import symbols.AppFonts;
import symbols.Icon;

import languages.Language;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;

public class TranslationItemView extends LinearLayout {

    private boolean expanded;
    private final AppFonts directionButton;
    private ActionListener actionListener;

    private final String text;
    public String getText() { return this.text; }

    /**
     * Compared against each sense's word class when the details are built, and also used in the
     * constructor's text-prefix rule.
     */
    private final int senseId;
    private final Language sourceLanguage;
    public Language getSourceLanguage() { return this.sourceLanguage; }
    private final Language otherLanguage;
    public Language getOtherLanguage() { return this.otherLanguage; }

    private final Context context;

    /**
     * Holds 38 dp in pixels. It sizes the toggle and the arc, and sets the left offset that aligns
     * text past them.
     */
    private final int indent;


    public TranslationItemView(Context context, Translation translation, int senseId, Language sLang, Language tLang) {
        this(context, translation, senseId, sLang, tLang, 0);
    }

    /**
     * The header is always child 0; toggleDetails uses the child count to tell whether the details
     * block is present.
     */
    public TranslationItemView(Context context, Translation translation, int senseId, Language sLang, Language tLang, int indent) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);

        this.text = translation.getText();
        this.senseId = senseId;
        this.sourceLanguage = sLang;
        this.otherLanguage = tLang;

        this.context = context;

        final int margins = DimensionUtils.dpToPx(context, 2f);
        // From here on, the plain name indent still means the constructor parameter, while
        // this.indent holds the 38 dp width.
        this.indent = DimensionUtils.dpToPx(context, 38f);

        // Create header layout
        RelativeLayout hiddenLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams hiddenLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        hiddenLayout.setLayoutParams(hiddenLayoutParams);

        // create bullet
        RelativeLayout.LayoutParams bulletLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bulletLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bulletLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        directionButton = new AppFonts(context);
        directionButton.setSymbol(Icon.DirRight);
        // The toggle and the score arc are both indent-sized squares pinned to the left edge, so
        // the arc is drawn over the toggle's area.
        directionButton.setSize(this.indent);
        directionButton.setLayoutParams(bulletLayoutParams);
        directionButton.setPressedForeground(Prefs.getForegroundColor());
        directionButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        directionButton.setOnClickListener((View v) -> onDirectionClick(v));
        hiddenLayout.addView(directionButton);


        // German texts of sense 8 get a prefix from the dictionary
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.setMargins(this.indent,0,0,0);
        TextView txt = new TextView(context);
        if ("de".equals(sLang.getCode()) && senseId == 8) {

            String translation_start = DictionaryRepository.getArticle(context, text);
            txt.setText((translation_start == null ? "" : translation_start) + text);

        }else
            txt.setText(text);
        // This reads the constructor parameter, which is 0 from the shorter constructor, so the
        // font size is raised only when a caller passes a value.
        txt.setTextSize(Prefs.getFontSize() + indent);
        txt.setTextColor(Prefs.getForegroundColor());
        txt.setLayoutParams(p);
        txt.setOnClickListener((View v) -> onTextClick(v));
        hiddenLayout.addView(txt);

        // Add percent
        if (translation.getScore() > 0.0f && translation.getScore() < 100.0f) {
            RelativeLayout.LayoutParams pc = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            pc.height = this.indent;
            pc.width = this.indent;
            pc.addRule(android.widget.RelativeLayout.ALIGN_PARENT_LEFT);
            pc.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);

            ArcView percent = new ArcView(context);
            percent.setFillColor(Color.argb(0, 0, 0, 0));
            percent.setStrokeColor(ColorUtils.adjustBrightness(Prefs.getBackgroundColor(), -0.15f));
            percent.setStrokeWidth(margins * 2);
            percent.setLayoutParams(pc);
            percent.setStartAngle(180);
            percent.setSweepAngle(translation.getScore() * 3.6f);
            hiddenLayout.addView(percent);
        }

        this.addView(hiddenLayout);
    }

    private void toggleDetails() {
        // Any child after the header is treated as the details, so all of them are removed on
        // collapse and the block is rebuilt from fresh lookups on the next expand.
        if (this.getChildCount() > 1) {
            while (this.getChildCount() > 1)
                this.removeViewAt(1);
            this.expanded = false;
            directionButton.setSymbol(Icon.DirRight);
        } else {
            buildDetails();
            this.expanded = true;
            directionButton.setSymbol(Icon.DirDown);
        }
    }

    private void buildDetails() {
        int margins = DimensionUtils.dpToPx(context, 5f);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, margins, margins);

        LinearLayout detailsLayout = new LinearLayout(context);
        detailsLayout.setOrientation(LinearLayout.VERTICAL);
        detailsLayout.setLayoutParams(layoutParams);

        // Simple phonetic
        String simple_phonetic = DictionaryLookup.lookup(context, text, sourceLanguage);
        if (simple_phonetic != null)
            detailsLayout.addView(createTextView(context, indent, simple_phonetic));

        LayoutParams toolbarLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pulls the toolbar ten dp left of the text column, to line up with the text above.
        toolbarLayoutParams.setMargins(indent - (margins * 2), margins, margins, margins);

        WordActionBar toolbar = new WordActionBar(context);
        toolbar.setLayoutParams(toolbarLayoutParams);
        toolbar.setButtonClickListener((TvAction action) -> onActionSelected(action));

        // The info button is offered only for English and Turkish source words.
        if ("en".equals(sourceLanguage.getCode()) || "tr".equals(sourceLanguage.getCode()))
            toolbar.addInfoButton();
        detailsLayout.addView(toolbar);

        // Sense
        LookupResult translationResult = DictionaryRepository.lookup(context, text, sourceLanguage, otherLanguage);
        if (translationResult != null) {
            String[] senseTexts = getSenseTexts(translationResult, senseId);

            if (senseTexts != null && senseTexts.length > 0) {
                StringBuilder sb = new StringBuilder();
                // Joins at most the first five sense texts with a comma and space. The substring
                // drops the final separator, so "a" and "b" become "a, b".
                for (int i = 0; i < senseTexts.length && i < 5; i++)
                    sb.append(senseTexts[i]).append(", ");

                LayoutParams txtPropLoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                txtPropLoutParams.setMargins(this.indent, 0, margins * 7, margins);
                TextView txtProp = new TextView(context);
                txtProp.setTextSize(Prefs.getFontSize() - 3);
                txtProp.setText(sb.substring(0, sb.length() - 2));
                txtProp.setTextColor(Prefs.getThemeColor());
                txtProp.setLayoutParams(txtPropLoutParams);
                detailsLayout.addView(txtProp);
            }

            // Examples are shown only when the lookup has at least one sample; a null result skips
            // the senses and examples but keeps the toolbar.
            if (translationResult.getSamples() != null && translationResult.getSamples().length > 0) {
                LayoutParams txtExamLoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                txtExamLoutParams.setMargins(margins * 3, 0, margins * 5, 0);
                View examView = new ExampleView(context, translationResult, false);
                examView.setLayoutParams(txtExamLoutParams);
                detailsLayout.addView(examView);
            }
        }
        this.addView(detailsLayout);
    }

    /**
     * Copies each translation's text into a new array in the same order; the input must not be
     * null.
     */
    private static String[] toTexts(Translation[] translations) {
        String[] result = new String[translations.length];
        for (int i=0; i < result.length; i++)
            result[i] = translations[i].getText();
        return result;
    }

    private static TextView createTextView(Context context, int indent, String text) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(indent, 0, 0, 0);

        TextView result = new TextView(context);
        result.setTextColor(Prefs.getForegroundColor());
        result.setTextSize(Prefs.getFontSize() - 3);
        result.setAlpha(0.9f);
        result.setLayoutParams(layoutParams);
        result.setText(text);
        return result;
    }

    /**
     * Returns the texts of the first section whose word class equals senseId, or null when none
     * matches.
     */
    public static String[] getSenseTexts(LookupResult translationResult, int senseId) {
        for (Sense sense : translationResult.getSections()) {
            if (sense.getWordClass() == senseId)
                return toTexts(sense.getTranslations());
        }
        return null;
    }

    private void onActionSelected(TvAction action) {
        // Clicks are dropped while no listener is registered.
        if (actionListener != null) actionListener.onAction(new ActionEvent(action));
    }

    private void onDirectionClick(View v) {
        toggleDetails();
    }

    private void onTextClick(View v) {
        // A tap on the translation text always reports the Listen action, whatever the toolbar
        // offers.
        if (actionListener != null)
            actionListener.onAction(new ActionEvent(TvAction.Listen));
    }

    public void setOuterMargins(int left, int top, int right, int bottom) {
        // Replaces any layout params set earlier with width-filling LinearLayout params, so the
        // row is meant to sit in a LinearLayout parent.
        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lParams.setMargins(left, top, right, bottom);
        this.setLayoutParams(lParams);
    }


    /**
     * An inner class, so each event reads the text and languages of the row that created it rather
     * than copies taken when the event was made.
     */
    public class ActionEvent {
        private ActionEvent(TvAction action) { this.action = action; }
        private final TvAction action;
        public TvAction getAction() { return action; }

        public String getText() { return TranslationItemView.this.text; }
        public Language getSourceLanguage() { return TranslationItemView.this.sourceLanguage; }
        public Language getOtherLanguage() { return TranslationItemView.this.otherLanguage; }
    }

    public void setOnTVActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener { void onAction(TranslationItemView.ActionEvent event); }
}
