/*
 * Bottom overlay panel for speech input: a status line, a large microphone button, and a button
 * that toggles between the two languages from the ad config. show creates a VoiceRecognizer for
 * the current language. The visibility listener starts listening when the panel appears and
 * destroys the recogniser when it hides. Recognition callbacks drive the status text and the mic
 * colour. On a result, hide is called first, then the first match and its language code go to the
 * SpeechResultListener.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.eflatoolkit.panels.BasePanel;

import helpers.VoiceRecognizer;
import app.ui.Overlay;

import symbols.Icon;
import controls.IconButton;
import symbols.SymbolIconView;

import languages.Language;

import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

import java.util.ArrayList;

public class VoiceInputPanel extends Overlay {
    /**
     * The mic is green while listening and grey otherwise.
     */
    private static final int activeColor = Color.argb(255, 13, 199, 23);
    private static final int inactiveColor = Color.argb(255, 120, 120, 120);

    /**
     * Both languages are read once, when the panel is constructed. The null checks below allow for
     * a missing language.
     */
    private final Language primaryLanguage = BasePanel.getAdConfig().getFirstLanguage();
    private final Language secondaryLanguage = BasePanel.getAdConfig().getSecondLanguage();

    private Language currentLanguage = primaryLanguage;

    private final TextView statusText;
    private final IconButton languageButton;
    private final SymbolIconView micButton;
    private final ImageView flagIcon;

    private SpeechResultListener resultListener;
    private VoiceRecognizer recognizer;

    /**
     * Any current language other than the primary switches to the primary. If the target language
     * is null, the flag, name and recogniser keep their old values. A running recogniser switches
     * language in place through setLanguage.
     */
    private void toggleLanguage(View view) {
        if (currentLanguage == primaryLanguage) {
            currentLanguage = secondaryLanguage;
        } else {
            currentLanguage = primaryLanguage;
        }

        if (currentLanguage != null) {
            flagIcon.setImageResource(currentLanguage.getFlagResource());
            languageButton.setText(currentLanguage.getName());

            if (recognizer != null) {
                recognizer.setLanguage(currentLanguage.getCode());
            }
        }
    }

    /**
     * Hiding the panel destroys the recogniser and clears it. Showing the panel starts listening
     * on the recogniser that show created.
     */
    private void updateListening(boolean shown) {
        // Without a recogniser, such as a second hide or a visibility change before the first
        // show, this does nothing.
        if (recognizer == null) {
            return;
        }

        if (!shown) {
            // The field is cleared after destroy so that the next show builds a fresh recogniser.
            recognizer.destroy();
            recognizer = null;
            return;
        }

        recognizer.startListening();
    }

    private void createRecognizer() {
        // The recogniser takes the current language code at creation, so currentLanguage must be
        // non-null here.
        recognizer = new VoiceRecognizer(context, currentLanguage.getCode(), new VoiceRecognizer.RecognitionCallback() {
            @Override
            public void onListeningStopped() {
                // When listening stops, the mic is re-enabled and greyed so that another tap can
                // start a new session.
                micButton.setEnabled(true);
                micButton.setFontColor(inactiveColor);
            }

            @Override
            public void onResults(ArrayList matches) {
                // Only the first entry of the raw match list is used, cast to String.
                hide();
                if (resultListener != null) {
                    resultListener.onSpeechResult((String) matches.get(0), currentLanguage.getCode());
                }
            }

            @Override
            public void onListeningStarted() {
                statusText.setText(Strings.get(context, "listening"));
                // The mic is disabled while listening, so a tap cannot restart the current
                // session.
                micButton.setEnabled(false);
                micButton.setFontColor(activeColor);
            }

            @Override
            public void onStatusMessage(String statusMessage) {
                statusText.setText(statusMessage);
            }
        });
    }

    private void onMicClick(View view) {
        // This depends on show having created a recogniser; after a hide, the recogniser is null
        // until the next show.
        recognizer.startListening();
    }

    public void setResultListener(SpeechResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Receives the recognised text and the code of the language it was recognised in.
     */
    public interface SpeechResultListener {
        void onSpeechResult(String text, String languageCode);
    }

    /**
     * The recogniser is created before super.show so that the visibility listener finds it and
     * starts listening.
     */
    @Override
    public void show(View view) {
        createRecognizer();
        super.show(view);
    }

    public VoiceInputPanel(Context context) {
        super(context);
        // The 10 dp margin is the unit for the layout: it is the corner radius and the elevation,
        // and doubled it is the bottom gap and the status padding.
        int margin = DimensionUtils.dpToPx(context, 10f);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Prefs.getThemeColor());
        background.setCornerRadius(margin);

        RelativeLayout.LayoutParams panelParameters = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        panelParameters.setMargins(margin, 0, margin, margin * 2);
        // The panel is added to the overlay root and pinned to its bottom edge.
        panelParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setLayoutParams(panelParameters);
        panel.setBackground(background);
        panel.setElevation(margin);
        panel.setClipToPadding(false);
        getRoot().addView(panel);

        LinearLayout.LayoutParams statusParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        statusParameters.gravity = Gravity.CENTER_HORIZONTAL;
        statusParameters.setMargins(margin * 2, margin * 2, margin * 2, margin * 2);

        statusText = new TextView(context);
        statusText.setLayoutParams(statusParameters);
        statusText.setTextSize(18f);
        statusText.setTextColor(Color.argb(255, 255, 255, 255));
        panel.addView(statusText);

        LinearLayout.LayoutParams buttonParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParameters.gravity = Gravity.CENTER_HORIZONTAL;
        buttonParameters.setMargins(0, 0, 0, margin * 2);
        micButton = new SymbolIconView(context);
        micButton.setSymbol(Icon.Microphone);
        micButton.setLayoutParams(buttonParameters);
        micButton.setSize(DimensionUtils.dpToPx(context, 96f));
        micButton.setBackColor(Color.argb(255, 255, 255, 255));
        micButton.setFontColor(inactiveColor);
        micButton.setOnClickListener(this::onMicClick);
        panel.addView(micButton);

        LinearLayout.LayoutParams languageButtonParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        languageButtonParameters.gravity = Gravity.CENTER_HORIZONTAL;
        languageButtonParameters.setMargins(margin * 4, 0, margin * 4, margin * 2);

        languageButton = new IconButton(context);
        languageButton.setTextSize(23f);
        languageButton.setBackColor(Color.argb(255, 255, 255, 255));
        languageButton.setFontColor(Prefs.getThemeColor());
        languageButton.setLayoutParams(languageButtonParameters);

        int flagSize = DimensionUtils.dpToPx(context, 48f);
        LinearLayout.LayoutParams flagParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        flagParameters.width = flagSize;
        flagParameters.height = flagSize;
        flagParameters.setMargins(margin, 0, margin, 0);
        flagIcon = new ImageView(context);
        flagIcon.setLayoutParams(flagParameters);
        // The flag is inserted at child index 1 of the button, after the child already at index 0.
        languageButton.addView(flagIcon, 1);
        if (currentLanguage != null) {
            flagIcon.setImageResource(currentLanguage.getFlagResource());
            languageButton.setText(currentLanguage.getName());
        }
        languageButton.setOnClickListener(this::toggleLanguage);
        panel.addView(languageButton);

        // Visibility changes route to updateListening, which starts or tears down the recogniser.
        setVisibilityListener(this::updateListening);
    }
}
