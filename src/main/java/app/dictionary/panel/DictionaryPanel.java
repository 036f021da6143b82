/*
 * Builds a two-card translation screen in code: an editable input card above a read-only result
 * card, with a language-direction selector in the header and a history button in the right slot.
 * Text watchers, the direction callback and the keyboard listener keep button states and card
 * heights in step with what is typed and shown. A search first looks the cleaned query up in the
 * local dictionary repository and retries with a normalized form. Only if both fail does it ask
 * the online translator, whose callback shows an error or a parsed record. Each shown record is
 * tagged with its target language code, which later drives listening, copying, translating back
 * and the history insert.
 */
package app.dictionary.panel;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bratenix.dictionarylibrary.controls.ErrorDialogView;
import com.bratenix.dictionarylibrary.controls.LanguageDirectionView;
import com.bratenix.dictionarylibrary.controls.VoiceInputPanel;
import com.bratenix.eflatoolkit.panels.BasePanel;

import helpers.DirectionChangedListener;
import app.core.DictionaryLookup;
import app.core.Speech;

import app.ui.ConfirmDialog;
import app.ui.SlideToast;

import dictionary.search.DictionaryRepository;
import dictionary.search.WordEntry;

import symbols.AppFonts;
import symbols.Icon;
import symbols.SymbolIconView;

import languages.Language;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;
import utils.StringUtils;
import utils.Strings;

import java.util.Locale;

public class DictionaryPanel extends BasePanel {
    /**
     * Created on the first copy tap and reused after that; it posts the delayed reset of the copy
     * button on the main looper.
     */
    private Handler resetHandler;

    /**
     * Holds the translation. Its tag carries the target language code set by showEntry, and the
     * listen-result, translate-back and result-watcher logic all read that tag.
     */
    private final TextView resultText;
    /**
     * Secondary line under the translation, filled with the dictionary lookup description when one
     * is found.
     */
    private final TextView resultSubText;
    private final ScrollView resultScroll;
    private final EditText inputText;
    private final TextView charCounter;
    /**
     * Static, so it outlives any single panel. It remembers the last "word" intent extra so
     * setAdsEnabled does not search the same word again.
     */
    private static String lastSearchWord = "";

    /**
     * Its tag is "0" for the even split and "1" for the enlarged result card; toggleStretch and
     * applyLayoutMode both read and rewrite it.
     */
    private final AppFonts stretchButton;
    private final AppFonts clearButton;

    private final SymbolIconView translateButton;
    private final SymbolIconView listenSourceButton;
    private final SymbolIconView micButton;
    private final SymbolIconView listenResultButton;
    private final SymbolIconView copyButton;
    private final SymbolIconView shareButton;

    private final LanguageDirectionView languageSelector;
    private VoiceInputPanel suggestionPopup;

    /**
     * Online fallback that search uses when the local dictionary has no entry; every reply comes
     * back through showTranslateResult.
     */
    private final OnlineTranslator responseView;

    public DictionaryPanel(Activity activity) {
        super(activity, false, false, false);

        int spacing = DimensionUtils.dpToPx(this.context, 5);
        int iconSize = DimensionUtils.dpToPx(this.context, 42);

        // Determine LayoutParmas
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_VERTICAL);

        // Create LanguageDirectionView
        this.languageSelector = new LanguageDirectionView(this.context);
        this.languageSelector.setLayoutParams(param);
        // On each direction change this re-checks the translate and listen-source buttons for the
        // new source language. On API levels above 23 it also gives the keyboard a hint list with
        // the source locale first and the target locale second.
        this.languageSelector.setDirectionChangedListener(new DirectionChangedListener() {
            @Override
            public void onDirectionChanged(Language from, Language to) {
                translateButton.setEnabled(inputText.getText().length() != 0);
                listenSourceButton.setEnabled(
                        Speech.isSupportedLanguage(from.getCode())
                                && inputText.getText().length() > 0);

                if (Build.VERSION.SDK_INT > 23) {
                    // Only the codes "no" and "tl" swap their Locale for the explicit "nb" and
                    // "fil" locales in the hint list; every other language uses its own Locale
                    // unchanged.
                    if ("no".equals(from.getCode()) || "tl".equals(from.getCode())) {
                        Locale l = from.getLocale();

                        if ("no".equals(from.getCode())) l = new Locale("nb");
                        if ("tl".equals(from.getCode())) l = new Locale("fil");

                        // The source-side hint comes first and the target-side hint second, in
                        // that order of preference.
                        inputText.setImeHintLocales(new LocaleList(l, to.getLocale()));
                    } else {
                        inputText.setImeHintLocales(new LocaleList(from.getLocale(), to.getLocale()));
                    }

                    InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Restarting input makes the keyboard that is already attached take up the new
                    // hint locales; without it the previous hints would stay in effect.
                    mgr.restartInput(inputText);
                }
            }
        });

        this.getHeaderSlot().addView(this.languageSelector);

        // Create Input Layout
        RelativeLayout.LayoutParams llytParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setLayoutParams(llytParam);

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The weight sum of 2 is shared by the two cards, each with weight 1 and height 0, so the
        // weights alone set their heights. toggleStretch and applyLayoutMode change these same
        // LayoutParams objects later.
        linearLayout.setWeightSum(2);

        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        inputParams.setMargins(2 * spacing, 2 * spacing, 2 * spacing, 2 * spacing);
        inputParams.weight = 1;
        inputParams.height = 0;

        RelativeLayout inputLayout = new RelativeLayout(this.context);
        inputLayout.setLayoutParams(inputParams);

        GradientDrawable gradient1 = new GradientDrawable();
        gradient1.setCornerRadius(spacing);
        gradient1.setColor(Prefs.getCardColor());
        inputLayout.setBackground(gradient1);

        linearLayout.addView(inputLayout);

        inputLayout.setElevation(spacing);

        RelativeLayout.LayoutParams sllytParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        ScrollView scrollView = new ScrollView(this.context);
        scrollView.setLayoutParams(sllytParam);
        // Filling the viewport lets the edit field cover the full card height even when it holds
        // only a line of text.
        scrollView.setFillViewport(true);

        inputLayout.addView(scrollView);

        // Create Result Layout
        LinearLayout.LayoutParams resultParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        resultParams.setMargins(2 * spacing, 0, 2 * spacing, 2 * spacing);
        resultParams.weight = 1;
        resultParams.height = 0;

        RelativeLayout resultLayout = new RelativeLayout(this.context);
        resultLayout.setLayoutParams(resultParams);

        GradientDrawable gradient2 = new GradientDrawable();
        gradient2.setCornerRadius(spacing);
        gradient2.setColor(Prefs.getThemeColor());

        resultLayout.setBackground(gradient2);
        linearLayout.addView(resultLayout);

        resultLayout.setElevation(spacing);

        this.resultScroll = new ScrollView(this.context);
        this.resultScroll.setLayoutParams(sllytParam);

        resultLayout.addView(this.resultScroll);

        // Clear Button
        RelativeLayout.LayoutParams topRightParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These params are shared by the clear button in the input card and the stretch button in
        // the result card; each ends up at the top right of its own parent.
        topRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        this.clearButton = new AppFonts(this.context);
        this.clearButton.setSymbol(Icon.CancelSmall);
        this.clearButton.setLayoutParams(topRightParams);
        this.clearButton.setSize(iconSize);
        this.clearButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        this.clearButton.setPressedForeground(Color.argb(125, 30, 30, 30));
        this.clearButton.setForeground(Color.argb(255, 30, 30, 30));
        // Invisible rather than gone, so it still reserves its space. The input watcher shows it
        // only while there is text.
        this.clearButton.setVisibility(View.INVISIBLE);

        this.clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Emptying the text fires the input watcher, which disables translate and
                // listen-source and hides this button again.
                inputText.setText("");

                showKeyboard(inputText);
            }

        });

        inputLayout.addView(this.clearButton);

        // Stretch Button
        this.stretchButton = new AppFonts(this.context);
        this.stretchButton.setSymbol(Icon.StretchOut);
        this.stretchButton.setLayoutParams(topRightParams);
        this.stretchButton.setSize(iconSize);
        this.stretchButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        this.stretchButton.setPressedForeground(Color.argb(125, 255, 255, 255));
        this.stretchButton.setForeground(Color.argb(255, 255, 255, 255));
        this.stretchButton.setVisibility(View.GONE);
        this.stretchButton.setTag("0");// 0 = out, 1 = in

        // The lambda captures the two LayoutParams and the container from this constructor because
        // toggleStretch does not keep them in fields.
        this.stretchButton.setOnClickListener(v -> toggleStretch(inputParams, resultParams, linearLayout, v));

        resultLayout.addView(this.stretchButton);

        // Create EditView in Scroll View
        RelativeLayout.LayoutParams editParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // A right margin of iconSize minus spacing keeps text clear of the clear button, and a
        // bottom margin of iconSize keeps it above the button row at the bottom of the card.
        editParam.setMargins(2 * spacing, spacing, iconSize - spacing,
                iconSize);
        editParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        this.inputText = new EditText(this.context);
        this.inputText.setLayoutParams(editParam);
        this.inputText.setTextColor(Prefs.getForegroundColor());
        this.inputText.setTextSize(Prefs.getFontSize());
        this.inputText.setBackgroundColor(Color.argb(0, 0, 0, 0));
        this.inputText.setHighlightColor(ColorUtils.withAlpha(120, Prefs.getThemeColor()));
        this.inputText.setHintTextColor(ColorUtils.withAlpha(120, Prefs.getForegroundColor()));
        this.inputText.setHint("Text…");
        this.inputText.setGravity(Gravity.TOP);

        RelativeLayout rlt = new RelativeLayout(this.context);
        FrameLayout.LayoutParams rltParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        rlt.setLayoutParams(rltParam);

        rlt.addView(this.inputText);
        scrollView.addView(rlt);

        // Character counter
        RelativeLayout.LayoutParams ctrParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        ctrParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ctrParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        this.charCounter = new TextView(this.context);
        this.charCounter.setLayoutParams(ctrParam);
        this.charCounter.setTextColor(ColorUtils.withAlpha(180, Prefs.getForegroundColor()));
        this.charCounter.setTextSize(12);
        // Stays invisible until the input watcher sees more than 370 characters.
        this.charCounter.setVisibility(View.INVISIBLE);

        inputLayout.addView(this.charCounter);

        // Create TextView in Result Layout
        LinearLayout resultLinearLayout = new LinearLayout(this.context);
        resultLinearLayout.setOrientation(LinearLayout.VERTICAL);
        resultLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        this.resultScroll.addView(resultLinearLayout);

        LinearLayout.LayoutParams editParam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The right margin matches the input field so the stretch button at the top right of the
        // result card does not cover the translation.
        editParam2.setMargins(2 * spacing, 2 * spacing, iconSize - spacing, 0);

        this.resultText = new TextView(activity);
        this.resultText.setLayoutParams(editParam2);
        this.resultText.setTextSize(Prefs.getFontSize());
        this.resultText.setTextColor(Prefs.getCardColor());
        this.resultText.setBackgroundColor(Color.argb(0, 0, 0, 0));
        this.resultText.setHighlightColor(ColorUtils.withAlpha(120, Prefs.getForegroundColor()));
        this.resultText.setTextIsSelectable(true);

        resultLinearLayout.addView(this.resultText);

        // Create TextView2 in Result Layout
        LinearLayout.LayoutParams editParam3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The bottom margin of iconSize plus spacing keeps the last line of the description above
        // the result button row, which is aligned to the card bottom.
        editParam3.setMargins(2 * spacing, spacing, iconSize - spacing, iconSize + spacing);

        this.resultSubText = new TextView(activity);
        this.resultSubText.setLayoutParams(editParam3);
        this.resultSubText.setTextSize(Prefs.getFontSize() - 2);
        this.resultSubText.setTextColor(ColorUtils.withAlpha(175, Prefs.getCardColor()));
        this.resultSubText.setBackgroundColor(Color.argb(0, 0, 0, 0));
        this.resultSubText.setTextIsSelectable(true);

        resultLinearLayout.addView(this.resultSubText);

        // Add the Body
        this.getBody().addView(linearLayout);

        // Create button layout param
        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        btnParam.setMargins(2 * spacing, 0, 2 * spacing, spacing);

        // Create Translate button layout param
        this.translateButton = new SymbolIconView(this.context);
        this.translateButton.setSymbol(Icon.Translate);
        this.translateButton.setSize(iconSize);
        this.translateButton.setLayoutParams(btnParam);
        this.translateButton.setBackColor(Prefs.getThemeColor());
        this.translateButton.setFontColor(Prefs.getCardColor());
        this.translateButton.setTag("translate");
        // Every button goes through buttonClickListener, which tells buttons apart only by their
        // string tag, so each tag must match a case there.
        this.translateButton.setOnClickListener(buttonClickListener);

        // Create listen source text button layout param
        this.listenSourceButton = new SymbolIconView(this.context);
        this.listenSourceButton.setSymbol(Icon.VolumeUp);
        this.listenSourceButton.setSize(iconSize);
        this.listenSourceButton.setLayoutParams(btnParam);
        this.listenSourceButton.setBackColor(Prefs.getThemeColor());
        this.listenSourceButton.setFontColor(Prefs.getCardColor());
        this.listenSourceButton.setTag("fromListen");
        this.listenSourceButton.setOnClickListener(buttonClickListener);

        // Create speech button layout param
        this.micButton = new SymbolIconView(this.context);
        this.micButton.setSymbol(Icon.Microphone);
        this.micButton.setSize(iconSize);
        this.micButton.setLayoutParams(btnParam);
        this.micButton.setBackColor(Prefs.getThemeColor());
        this.micButton.setFontColor(Prefs.getCardColor());
        this.micButton.setTag("speech");
        this.micButton.setOnClickListener(buttonClickListener);

        // Create translate direction button param
        SymbolIconView changeDirectionButton = new SymbolIconView(this.context);
        changeDirectionButton.setSymbol(Icon.Switch);
        changeDirectionButton.setSize(iconSize);
        changeDirectionButton.setLayoutParams(btnParam);
        changeDirectionButton.setBackColor(Prefs.getThemeColor());
        changeDirectionButton.setFontColor(Prefs.getCardColor());
        changeDirectionButton.setTag("changeDirection");
        changeDirectionButton.setOnClickListener(buttonClickListener);

        RelativeLayout.LayoutParams btnLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Create button layout
        LinearLayout rllt = new LinearLayout(this.context);
        rllt.setLayoutParams(btnLayoutParam);
        rllt.addView((translateButton));
        rllt.addView((micButton));
        rllt.addView((listenSourceButton));
        rllt.addView((changeDirectionButton));

        inputLayout.addView(rllt);

        // Create button layout param
        LinearLayout.LayoutParams btnParam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        btnParam2.setMargins(2 * spacing, 0, 2 * spacing, spacing);

        // Create listen result text button layout param
        this.listenResultButton = new SymbolIconView(this.context);
        this.listenResultButton.setSymbol(Icon.VolumeUp);
        this.listenResultButton.setSize(iconSize);
        this.listenResultButton.setLayoutParams(btnParam2);
        this.listenResultButton.setBackColor(Prefs.getCardColor());
        this.listenResultButton.setFontColor(Prefs.getThemeColor());
        this.listenResultButton.setTag("toListen");
        this.listenResultButton.setOnClickListener(buttonClickListener);

        // Create copy text button layout param and add listener
        this.copyButton = new SymbolIconView(this.context);
        this.copyButton.setSymbol(Icon.Copy);
        this.copyButton.setSize(iconSize);
        this.copyButton.setLayoutParams(btnParam2);
        this.copyButton.setBackColor(Prefs.getCardColor());
        this.copyButton.setFontColor(Prefs.getThemeColor());
        this.copyButton.setTag("copy");
        this.copyButton.setOnClickListener(buttonClickListener);

        this.shareButton = new SymbolIconView(this.context);
        this.shareButton.setSymbol(Icon.Share);
        this.shareButton.setSize(iconSize);
        this.shareButton.setLayoutParams(btnParam2);
        this.shareButton.setBackColor(Prefs.getCardColor());
        this.shareButton.setFontColor(Prefs.getThemeColor());
        this.shareButton.setTag("share");
        this.shareButton.setOnClickListener(buttonClickListener);

        RelativeLayout.LayoutParams btnLayoutParam2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnLayoutParam2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnLayoutParam2.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Create result button layout
        LinearLayout rltc = new LinearLayout(this.context);
        rltc.setLayoutParams(btnLayoutParam2);
        rltc.addView((this.listenResultButton));
        rltc.addView((this.copyButton));
        rltc.addView((this.shareButton));

        resultLayout.addView(rltc);

        // Disable the buttons
        this.shareButton.setEnabled(false);
        this.copyButton.setEnabled(false);
        this.listenResultButton.setEnabled(false);
        this.listenSourceButton.setEnabled(false);
        this.translateButton.setEnabled(false);

        this.translateButton.setElevation(spacing);
        this.copyButton.setElevation(spacing);
        this.shareButton.setElevation(spacing);
        this.micButton.setElevation(spacing);
        this.listenSourceButton.setElevation(spacing);
        this.listenResultButton.setElevation(spacing);
        changeDirectionButton.setElevation(spacing);

        AppFonts historyButton = new AppFonts(this.context);
        historyButton.setSymbol(Icon.History);

        int heightWidth = DimensionUtils.dpToPx(this.context, 45);
        historyButton.setSize(heightWidth);

        historyButton.setForeground(Color.argb(255, 255, 255, 255));
        historyButton.setBackground(Color.argb(0, 0, 0, 0));
        historyButton.setPressedForeground(Color.argb(255, 255, 255, 255));
        historyButton.setPressedBackground(Color.argb(51, 251, 251, 251));
        historyButton.setTag("history");

        historyButton.setOnClickListener(buttonClickListener);

        this.getRightSlot().addView(historyButton);

        /* Listeners */
        this.responseView = new OnlineTranslator(this.context);
        // The translator reports failures as well as successes to this handler, so
        // showTranslateResult has to handle both.
        this.responseView.setResultHandler(this::showTranslateResult);

        this.inputText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // Worked example: pasting until the field holds 412 characters shows "412/400",
                // cuts the text to 400, moves the caret to its end and returns. That setText runs
                // this watcher again with length 400, which shows "400/400" and performs the
                // button updates the first pass skipped.
                if (s.length() > 370) {
                    charCounter.setText(s.length() + "/400");
                    charCounter.setVisibility(View.VISIBLE);

                    if (s.length() > 400) {
                        inputText.setText(s.subSequence(0, 400));
                        inputText.setSelection(400);
                        return;
                    }
                } else {
                    charCounter.setVisibility(View.INVISIBLE);
                }

                // Both checks read the live text. Listen-source also needs Speech to support the
                // current source language code.
                translateButton.setEnabled(inputText.getText().length() != 0);

                listenSourceButton.setEnabled(Speech.isSupportedLanguage(languageSelector.getFromLanguage().getCode())
                        && inputText.getText().length() > 0);

                clearButton.setVisibility(inputText.getText().length() != 0
                        ? View.VISIBLE
                        : View.INVISIBLE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        this.resultText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Any change of result text resets the copy button to plain copy, so a pending
                // translate-back offer never applies to a new result.
                copyButton.setTag("copy");
                copyButton.setSymbol(Icon.Copy);
                copyButton.setEnabled(resultText.getText().length() != 0);
                shareButton.setEnabled(resultText.getText().length() != 0);
                // This reads the tag at the moment the text changes, so callers must set the
                // language tag before the text, as showEntry does.
                listenResultButton.setEnabled(resultText.getTag() != null
                        && resultText.getText().length() > 0
                        && Speech.isSupportedLanguage(resultText.getTag().toString()));

                // The stretch button is hidden while there is no result, because an empty result
                // card has nothing to enlarge.
                stretchButton.setVisibility(resultText.getText().length() == 0 ? View.GONE : View.VISIBLE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        Language lang1, lang2;
        // In landscape the configured first language is the source; in portrait the two are
        // swapped.
        if (Prefs.getScreenWidth() > Prefs.getScreenHeight()) {
            lang1 = BasePanel.getAdConfig().getFirstLanguage();
            lang2 = BasePanel.getAdConfig().getSecondLanguage();
        } else {
            lang1 = BasePanel.getAdConfig().getSecondLanguage();
            lang2 = BasePanel.getAdConfig().getFirstLanguage();
        }

        this.languageSelector.setLanguages(lang1, lang2);

        // Each open or close of the keyboard reflows the two cards through applyLayoutMode.
        this.setKeyboardListener(isOpen -> applyLayoutMode(inputParams, resultLayout, resultParams, linearLayout, isOpen));
    }

    /**
     * Switches between the even split and a 0.4 to 1.6 split of the weight sum 2. In the stretched
     * state the input card gets a fifth of the height and the result card four fifths.
     * requestLayout is needed because only the LayoutParams objects were changed.
     */
    private void toggleStretch(LinearLayout.LayoutParams inputParams, LinearLayout.LayoutParams resultParams, LinearLayout linearLayout, View v) {
        if ("0".equals(this.stretchButton.getTag().toString())) {
            inputParams.weight = 0.4f;
            resultParams.weight = 1.6f;
            this.stretchButton.setTag("1");
            this.stretchButton.setSymbol(Icon.StretchIn);
        } else {
            inputParams.weight = 1;
            resultParams.weight = 1;
            this.stretchButton.setTag("0");
            this.stretchButton.setSymbol(Icon.StretchOut);
        }

        linearLayout.requestLayout();
    }

    /**
     * With the keyboard open the result card is hidden and the input card gets the whole weight
     * sum. When the keyboard closes both weights return to 1, which also undoes any stretch.
     */
    private void applyLayoutMode(LinearLayout.LayoutParams inputParams, RelativeLayout resultLayout, LinearLayout.LayoutParams resultParams, LinearLayout linearLayout, boolean keyboardOpen) {
        if (keyboardOpen) {
            // With the keyboard open, input takes the whole weight sum of 2 and the result is
            // hidden. resultParams is left as it was because its view is GONE.
            inputParams.weight = 2;
            resultLayout.setVisibility(View.GONE);
        } else {
            inputParams.weight = 1;
            resultParams.weight = 1;
            resultLayout.setVisibility(View.VISIBLE);

            // The weights were just reset to even, so the stretch tag and icon go back to the
            // "out" state to match them.
            this.stretchButton.setTag("0");
            this.stretchButton.setSymbol(Icon.StretchOut);
        }

        linearLayout.requestLayout();
    }

    @Override
    public void setAdsEnabled(boolean showAds) {
        super.setAdsEnabled(showAds);

        if (showAds) {
            boolean isKeyboardOpen = true;
            Intent intent = this.activity.getIntent();
            String word = intent.getStringExtra("word");

            if (word != null && !word.isEmpty() && !lastSearchWord.equals(word)) {
                isKeyboardOpen = false;
                lastSearchWord = word;
                // One replace pass only halves runs of spaces; four spaces become two, for
                // example. search collapses whatever is left before the lookup.
                if (word.contains("  "))
                    word = word.replace("  ", " ");

                this.inputText.setText(word);
                search();
            }

            this.inputText.setSelection(0, this.inputText.getText().length());

            if (isKeyboardOpen) {
                this.showKeyboard(this.inputText);

                // Without a window there is nothing to set the soft input mode on, so the method
                // ends right after showKeyboard.
                if (this.activity.getWindow() == null)
                    return;

                this.activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                );
            } else {
                if (this.activity.getWindow() == null)
                    return;

                this.activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                );
            }
        }
    }

    /**
     * Click handler shared by every button of the panel; it branches on the view's string tag. The
     * copy button swaps its tag to "translateBack" and back, so its action changes without a new
     * listener. Views without a tag are ignored.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null)
                return;

            Intent intent;
            RelativeLayout rLayout;
            String text;
            String lang;

            switch (v.getTag().toString()) {
                case "translate":
                    // Translate disables itself to stop repeated taps. It is enabled again by
                    // search's local path or by showTranslateResult when the online reply arrives.
                    v.setEnabled(false);

                    hideKeyboard();
                    search();
                    break;
                case "changeDirection":
                    languageSelector.swapLanguages();
                    break;
                case "fromListen":
                    if (inputText.getText().length() > 0) {
                        rLayout = getBody();
                        text = inputText.getText().toString();
                        lang = languageSelector.getFromLanguage().getCode();

                        // The value that Speech.speak returns is passed to
                        // ErrorDialogView.showError together with the body layout.
                        ErrorDialogView.showError(rLayout, activity, Speech.speak(text, lang));
                    }

                    break;
                case "share":
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, resultText.getText().toString());
                    intent.setType("text/plain");
                    activity.startActivity(Intent.createChooser(intent, "Share to..."));
                    break;
                case "speech":
                    // Below API 23, or once the permission is granted, the voice panel opens
                    // directly. Otherwise this tap only asks for the permission, with request code
                    // 1, and does not open the voice panel.
                    if (Build.VERSION.SDK_INT >= 23
                            && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {

                        // When the system says a rationale should be shown, an explanation dialog
                        // appears and the permission is asked for again.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                            String title = Strings.get(context, "micPermTitle");
                            String message = Strings.get(context, "micPermMessage");

                            ConfirmDialog.showDialog(getRoot(), title, message);
                        }
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                1
                        );
                    } else {
                        // The voice panel is built once and then reused; its result listener
                        // passes the recognised text and a language code to onVoiceResult.
                        if (suggestionPopup == null) {
                            suggestionPopup = new VoiceInputPanel(activity);

                            suggestionPopup.setResultListener((query, code) -> onVoiceResult(query, code));
                        }

                        hideKeyboard();
                        suggestionPopup.show(getBody());
                    }
                    break;
                case "copy":
                    // After a copy, the same button offers translate-back for 3500 ms.
                    // resetCopyButton then restores it, and a change of result text restores it
                    // sooner through the result watcher.
                    copyButton.setTag("translateBack");
                    copyButton.setSymbol(Icon.Translate);

                    if (resetHandler == null)
                        resetHandler = new Handler(Looper.getMainLooper());

                    resetHandler.postDelayed(this::resetCopyButton, 3500);

                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(
                            Context.CLIPBOARD_SERVICE
                    );
                    ClipData clip = ClipData.newPlainText("translation",
                            resultText.getText()
                    );

                    // If the clipboard service is null, nothing is copied and no message appears,
                    // but the button has already switched to translate-back.
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        String message = Strings.get(context, "copiedTo") + " : " + resultText.getText();

                        SlideToast.showMessageWithIcon(getRoot(), message, Icon.Copy);
                    }
                    break;
                case "translateBack":
                    copyButton.setTag("copy");
                    copyButton.setSymbol(Icon.Copy);

                    // The result's language code is given to languageSelector.swapIfFromCode. Then
                    // the translation becomes the new input and is searched, so the result is
                    // translated again.
                    if (resultText.getText() != null && resultText.getTag() != null) {
                        languageSelector.swapIfFromCode(resultText.getTag().toString());
                        inputText.setText(resultText.getText());
                        search();
                    }

                    break;
                case "toListen":
                    if (resultText.getText().length() > 0 && resultText.getTag() != null) {
                        rLayout = getBody();
                        text = resultText.getText().toString();
                        lang = resultText.getTag().toString();

                        ErrorDialogView.showError(rLayout, activity, Speech.speak(text, lang));
                    }

                    break;
                case "history":
                    // Starts a new instance of the current activity class with the pageId extra
                    // set to 24.
                    intent = new Intent(context, activity.getClass());
                    intent.putExtra("pageId", 24);

                    activity.startActivity(intent);
                    break;
            }
        }

        // Runs from the delayed post and restores the copy state no matter what the button shows
        // by then.
        private void resetCopyButton() {
            copyButton.setTag("copy");
            copyButton.setSymbol(Icon.Copy);
        }

        // The code from the voice panel goes to swapIfFromCode before the recognised text fills
        // the input, which fires the input watcher, and is searched.
        private void onVoiceResult(String query, String code) {
            languageSelector.swapIfFromCode(code);
            inputText.setText(query);
            search();
        }
    };

    /**
     * Clears the old output first, setting the tag to null before the text so the result watcher
     * disables listen, copy and share. An error marked complete disables translate and asks the
     * online view again with the flag false, where search passes true. Any other error shows its
     * message, or "Unknown error!" if it has none. A reply without an error is parsed into a
     * record; if parsing gives null, the result stays empty.
     */
    private void showTranslateResult(TranslationResult result) {
        this.resultText.setTag(null);
        this.resultText.setText("");
        this.resultSubText.setText("");
        this.translateButton.setEnabled(true);

        this.resultScroll.scrollTo(0, 0);

        if (result.getError() != null) {
            if (result.isComplete()) {
                this.translateButton.setEnabled(false);

                this.responseView.showResponse(
                        result.getQuery(),
                        result.getFromLanguage(),
                        result.getToLanguage(),
                        false
                );
            } else {
                String title = "Error!";
                String message = result.getError().getMessage() != null
                        ? result.getError().getMessage()
                        : "Unknown error!";

                ConfirmDialog.showDialog(this.getBody(), title, message);
            }

            return;
        }

        // All good, process result
        TranslationRecord entry = JsonHelper.readTranslation(result);
        if (entry != null)
            this.showEntry(entry);
    }

    private void showEntry(TranslationRecord entry) {
        // The tag is set before the text because setText fires the result watcher, which needs the
        // code to enable listen-result.
        this.resultText.setTag(entry.getTargetLanguage().getCode());
        this.resultText.setText(entry.getTranslation());

        final String desc = DictionaryLookup.lookup(
                this.context,
                entry.getTranslation(),
                entry.getTargetLanguage()
        );

        // A null description leaves the sub text as it is; both callers have already emptied it.
        if (desc != null)
            this.resultSubText.setText(desc);

        // Compares language codes rather than Language objects to decide whether this search ran
        // from the configured first language.
        if (BasePanel.getAdConfig().getFirstLanguage().getCode().equals(entry.getSourceLanguage().getCode()))
            Prefs.markPrimary();
        else
            Prefs.markSecondary();

        // Every entry that is shown, from the local dictionary or from the online reply, is
        // inserted into the history database.
        HistoryDatabase.getInstance(this.context).insert(entry);
    }

    /**
     * Does nothing for empty input. Example: "  big   dog " is trimmed to "big   dog", and the
     * loop then collapses it to "big dog" before the dictionary lookup.
     */
    private void search() {
        if (this.inputText.getText() == null || this.inputText.getText().length() <= 0)
            return;

        String query = this.inputText.getText().toString();
        // Trimming runs only when a space sits at either edge, but trim then also removes any
        // other leading or trailing whitespace.
        if (query.startsWith(" ") || query.endsWith(" "))
            query = query.trim();

        // A single replace pass is not enough for longer runs: "a   b" becomes "a  b" on the first
        // pass and "a b" on the second.
        while (query.contains("  ")) {
            query = query.replace("  ", " ");
        }

        WordEntry entry = DictionaryRepository.find(
                this.context,
                query,
                this.languageSelector.getFromLanguage(),
                this.languageSelector.getToLanguage()
        );

        // The normalized form is tried only when it differs from the query. query is then
        // replaced, so the online fallback also receives the normalized text.
        if (entry == null) {
            String nq = StringUtils.normalize(query, StringUtils.options);

            if (!query.equals(nq)) {
                entry = DictionaryRepository.find(this.context, nq,
                        this.languageSelector.getFromLanguage(),
                        this.languageSelector.getToLanguage()
                );

                query = nq;
            }
        }

        if (entry != null) {
            this.resultSubText.setText("");
            this.translateButton.setEnabled(true);
            this.resultScroll.scrollTo(0, 0);
            // The local entry is turned into a TranslationRecord so showEntry handles local and
            // online results the same way; the word's language becomes the source and the other
            // language the target.
            TranslationRecord result = new TranslationRecord();
            result.setSourceText(entry.getWord());
            result.setTranslation(entry.getTranslation());
            result.setSourceLanguage(entry.getLanguage());
            result.setTargetLanguage(entry.getOtherLanguage());

            this.showEntry(result);
        } else {
            // Neither form matched locally, so the online translator is asked, passing true for
            // its last argument; its reply comes back through showTranslateResult.
            this.responseView.showResponse(query,
                    languageSelector.getFromLanguage(),
                    languageSelector.getToLanguage(),
                    true
            );
        }
    }
}
