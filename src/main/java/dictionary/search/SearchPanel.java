/*
 * Builds a dictionary search screen: an autocomplete input with a clear button (and, in wide
 * layout, a language swap button) in the header, a result container in the body, and overlay
 * buttons for listen, speech, favorites, history and adding. Each text change refreshes the
 * dropdown, and a lookup starts on Enter, on a multi-character insertion, or when pendingRetype
 * marks the next programmatic setText. performSearch normalises spacing and either searches one
 * direction (wide layout) or both directions through searchWord. showResult then enables the
 * overlay items, adds verb or German word details, and writes history. The LanguagePair listener
 * keeps suggestions, the listen button, the flag and keyboard locales in step with the chosen
 * languages.
 */
package dictionary.search;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bratenix.dictionarylibrary.controls.ErrorDialogView;
import com.bratenix.dictionarylibrary.controls.ResultContainer;
import com.bratenix.dictionarylibrary.controls.TranslationItemView;
import com.bratenix.dictionarylibrary.controls.VoiceInputPanel;
import com.bratenix.dictionarylibrary.training.WordPairEditor;

import com.bratenix.eflatoolkit.panels.BasePanel;

import core.LanguageListener;
import app.core.Speech;
import app.dictionary.history.DictionaryHistoryDb;
import app.dictionary.history.FavoritesDatabase;
import app.dictionary.history.HistoryItem;
import app.brilaza.SymbolSelectionListener;
import app.brilaza.SymbolView;
import app.ui.ConfirmDialog;
import app.ui.SlideToast;

import symbols.AppFonts;
import symbols.Icon;

import languages.Language;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;
import utils.StringUtils;
import utils.Strings;

import verbs.IrregularVerbView;
import verbs.VerbForms;

import java.util.ArrayList;
import java.util.Locale;

public class SearchPanel extends BasePanel {

    private final AutoCompleteTextView searchInput;
    private final SuggestionFinder suggestionFinder;
    private final LanguagePair languagePair;
    private final ResultContainer resultView;
    private final AppFonts clearButton;
    private ImageView swapButton;
    /**
     * True when the latest change inserted more than one character at position 0 without replacing
     * anything, or when pendingRetype forced it; afterTextChanged searches only when it is set.
     */
    private boolean typingInsert = false;
    /**
     * Set just before a programmatic setText so the next onTextChanged counts as an insertion
     * whatever its shape; it is consumed by that one change.
     */
    private boolean pendingRetype = false;
    /**
     * IrregularVerbView's action listener is set through a static call, so this panel registers it
     * only once, on the first English verb result.
     */
    private boolean verbListenerSet = false;
    /**
     * Static, so it is shared by every SearchPanel; showResult compares against it to skip writing
     * the same word and language to history twice in a row.
     */
    private static WordEntry lastEntry;
    /**
     * Static "word" intent extra applied last; starting as "" means any non-empty extra applies
     * once, and a repeat of the same value is ignored even by a new panel.
     */
    private static String lastWord = "";
    /**
     * Created lazily on the first speech tap and reused afterwards.
     */
    private VoiceInputPanel speechRecognizer;

    public SearchPanel(Activity activity) {
        super(activity, false, false, true);
        super.setRootColor(Prefs.getBackgroundColor());
        this.suggestionFinder = new SuggestionFinder();
        this.languagePair = new LanguagePair();
        languagePair.setLanguageListener(new LanguageListener() {
            @Override
            public void onLanguageChanged(Language primary, Language secondary) {
                updateSuggestions();
                // Listening needs a result currently shown, in a speech-capable language.
                getOverlay().findItem("listen").setEnabled(resultView.getResult() != null
                        && Speech.isSupportedLanguage(resultView.getResult().getEntry().getLanguage().getCode()));
                // swapButton exists only in wide layout, so it is null otherwise.
                if (swapButton != null) swapButton.setImageResource(primary.getFlagResource());
                // setImeHintLocales needs API 24, which is what the > 23 check means.
                if (Build.VERSION.SDK_INT > 23) {

                    if ("no".equals(primary.getCode())) {
                        // Norwegian is offered to the keyboard as "nb"
                        searchInput.setImeHintLocales(new LocaleList(new Locale[]{new Locale("nb"), secondary.getLocale()}));
                    } else if ("tl".equals(primary.getCode())) {
                        // Tagalog is offered to the keyboard as "fil"
                        searchInput.setImeHintLocales(new LocaleList(new Locale[]{new Locale("fil"), secondary.getLocale()}));
                    } else {
                        searchInput.setImeHintLocales(new LocaleList(new Locale[]{primary.getLocale(), secondary.getLocale()}));
                    }
                    // Restarting input makes the keyboard read the new hint locales at once
                    // instead of on the next focus.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.restartInput(searchInput);
                }
            }
        });
        // Clear button (X icon)
        var clearParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        clearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearParams.addRule(RelativeLayout.CENTER_VERTICAL);

        clearButton = new AppFonts(context);
        clearButton.setSymbol(Icon.CancelSmall);
        clearButton.setLayoutParams(clearParams);
        clearButton.setSize(DimensionUtils.dpToPx(context, 36f));
        clearButton.setForeground(Color.argb(255, 10, 10, 10));
        clearButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        clearButton.setPressedForeground(Color.argb(180, 10, 10, 10));
        // Hidden until afterTextChanged sees non-empty text.
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher sees this as a deletion (before > 0, count 0), so it only hides this
                // button and refreshes suggestions; performSearch would return on empty text
                // anyway.
                searchInput.setText("");
                showKeyboard(searchInput);
            }
        });

        // Search input
        var inputParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Left margin is 38dp in wide layout, which clears the 36dp swap button, else 4dp; right
        // margin is 36dp when the first language code is "ar", else 4dp.
        inputParams.setMargins(Prefs.isWideLayout() ? DimensionUtils.dpToPx(context, 38f) : DimensionUtils.dpToPx(context, 4f), 0,
                "ar".equals(getAdConfig().getFirstLanguage().getCode()) ? DimensionUtils.dpToPx(context, 36f) : DimensionUtils.dpToPx(context, 4f), 0);

        searchInput = new AutoCompleteTextView(context);
        searchInput.setLayoutParams(inputParams);
        searchInput.setBackgroundColor(Color.argb(0, 0, 0, 0));
        searchInput.setTextColor(Color.argb(255, 10, 10, 10));
        searchInput.setHighlightColor(ColorUtils.withAlpha(150, Prefs.getThemeColor()));
        searchInput.setSingleLine(true);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setTextSize(Prefs.getFontSize());
        searchInput.setHint(Strings.get(context, "searchHint"));
        searchInput.setHintTextColor(Color.argb(120, 10, 10, 10));
        searchInput.setDropDownBackgroundDrawable(new ColorDrawable(ColorUtils.adjustBrightness(Prefs.getBackgroundColor(), -0.05f)));
        // Starts with an empty adapter; updateSuggestions swaps in a new one on each valid change.
        searchInput.setAdapter(new ResultAdapter(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<>()));

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence newText, int start, int before, int count) {
                // Pasting "hello" into an empty field gives start 0, before 0, count 5, so this is
                // true; typing "h" gives count 1 and pasting mid-text gives start > 0, both false.
                // A setText over existing text has before > 0, which is why pendingRetype exists.
                typingInsert = (start == 0 && before == 0 && count > 1);

                // If marked for pending retype, treat as a retype and reset flag
                if (pendingRetype) {
                    pendingRetype = false;
                    typingInsert = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                CharSequence text = searchInput.getText();
                if (text == null) return;

                // Strip leading spaces from inserted text
                if (typingInsert && text.toString().startsWith(" ")) {
                    // typingInsert is recomputed in onTextChanged, so the re-entrant pass is marked
                    // as a retype and searches the trimmed text.
                    pendingRetype = true;
                    searchInput.setText(StringUtils.trimLeading(text.toString()));
                    // setText re-enters this watcher synchronously, and that inner pass searches;
                    // returning stops this outer pass from acting on the untrimmed text.
                    return;
                }

                updateSuggestions();
                clearButton.setVisibility(text.length() != 0 ? View.VISIBLE : View.INVISIBLE);

                // The item is only toggled in delete mode (Cancel icon); in search mode it stays
                // enabled.
                SymbolView searchItem = getOverlay().findItem("search");
                if (searchItem != null && searchItem.getSymbol() == Icon.Cancel) {
                    searchItem.setEnabled(text.length() != 0);
                }
                // Single keystrokes only update the dropdown; a search needs a whole insertion or
                // the Enter key.
                if (typingInsert) performSearch();
            }
        });

        searchInput.setOnItemClickListener(this::onSuggestionClick);
        searchInput.setOnKeyListener(this::onEnterKey);

        var searchBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        var searchBar = new RelativeLayout(context);
        searchBar.setLayoutParams(searchBarParams);
        GradientDrawable searchBarBg = new GradientDrawable();
        searchBarBg.setColor(Color.argb(255, 251, 251, 251));

        searchBarBg.setCornerRadius(DimensionUtils.dpToPx(context, 5f));
        searchBar.setBackground(searchBarBg);
        searchBar.addView(searchInput);
        searchBar.addView(clearButton);

        var bodyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.resultView = new ResultContainer(activity, new ResultContainer.ResultListener() {
            @Override
            public void onDismiss() {
                hideKeyboard();
            }

            @Override
            public void onSuggestionSelected(WordEntry entry) {
                // Clearing first is a deletion, so it starts no search before the chosen entry is
                // looked up in its own language direction.
                searchInput.setText("");
                if (entry != null) {
                    showResult(DictionaryRepository.lookup(context, entry.getWord(), entry.getLanguage(), entry.getOtherLanguage()));
                }
            }

            @Override
            public void onSuggestionInfo(WordEntry entry) {
                // The pair is switched to the entry's language before showing it, which also fires
                // the language listener.
                languagePair.setLanguageCode(entry.getLanguage().getCode());
                showResult(DictionaryRepository.lookupEntry(context, entry));
            }

            @Override
            public void onActionRequested(TranslationItemView.ActionEvent event) {
                onResultAction(event);
            }
        });
        resultView.setLayoutParams(bodyParams);
        // The swap button is added only here; its flag image is set later by the language listener
        // when setLanguagePair runs at the end of the constructor.
        if (Prefs.isWideLayout()) {
            int height = DimensionUtils.dpToPx(context, 36f);
            var switchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            switchParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            switchParams.addRule(RelativeLayout.CENTER_VERTICAL);
            switchParams.width = height;
            switchParams.height = height;

            this.swapButton = new ImageView(context);
            swapButton.setLayoutParams(switchParams);
            swapButton.setClickable(true);
            swapButton.setOnClickListener(this::onSwapClick);
            searchBar.addView(swapButton);
        }

        getHeaderSlot().addView(searchBar);
        getBody().addView(resultView);

        // These final fields are declared further down; setSearchMode reads them to relabel the
        // search item.
        this.searchLabel = Strings.get(context, "search");
        this.deleteLabel = Strings.get(context, "delete");

        // In wide layout changeDirection takes a button slot and adding moves to the list;
        // otherwise adding is a button.
        getOverlay().setColumnCount(5);
        getOverlay().addButton(Icon.Search, searchLabel, "search");
        getOverlay().addButton(Icon.VolumeUp, Strings.get(context, "listen"), "listen");
        getOverlay().addButton(Icon.Microphone, Strings.get(context, "speech"), "speech");
        getOverlay().addButton(Icon.Star, Strings.get(context, "addFav"), "addFav");
        getOverlay().addListItem(Icon.Star, Strings.get(context, "favorites"), "favorites");
        getOverlay().addListItem(Icon.History, Strings.get(context, "history"), "history");
        if (Prefs.isWideLayout()) {
            getOverlay().addButton(Icon.Switch, Strings.get(context, "changeDirection"), "changeDirection");
            getOverlay().addListItem(Icon.Plus, Strings.get(context, "adding"), "adding");
        } else {
            getOverlay().addButton(Icon.Plus, Strings.get(context, "adding"), "adding");
        }
        getOverlay().setListener(actionListener);

        // These stay disabled until showResult gets a non-null result.
        getOverlay().findItem("listen").setEnabled(false);
        getOverlay().findItem("addFav").setEnabled(false);
        getOverlay().findItem("adding").setEnabled(false);

        Language primaryLang;
        Language secondaryLang;
        // Landscape (width greater than height) makes the first configured language primary;
        // portrait makes the second one primary.
        if (Prefs.getScreenWidth() > Prefs.getScreenHeight()) {
            primaryLang = BasePanel.getAdConfig().getFirstLanguage();
            secondaryLang = BasePanel.getAdConfig().getSecondLanguage();
        } else {
            primaryLang = BasePanel.getAdConfig().getSecondLanguage();
            secondaryLang = BasePanel.getAdConfig().getFirstLanguage();
        }
        // Runs last because the listener it fires reads the overlay's listen item and swapButton,
        // which must already exist.
        languagePair.setLanguagePair(primaryLang, secondaryLang);
        // While the keyboard is shown the search item becomes a delete button.
        setKeyboardListener((show) -> setSearchMode(show));
    }

    private void openPage(int pageId) {
        // Here activity is still the field; the local Intent declared next is also named activity,
        // so the field is reached as this.activity below.
        @SuppressWarnings("rawtypes") Class activityClass = activity.getClass();
        Intent activity = new Intent(context, activityClass);
        activity.putExtra("pageId", pageId);
        this.activity.startActivity(activity);
    }

    /**
     * Normalises spacing before searching: "  big   dog " trims to "big   dog", one replace pass
     * gives "big  dog", a second gives "big dog", and the loop stops.
     */
    private void performSearch() {
        if (searchInput.getText() == null) return;
        String word = searchInput.getText().toString();
        if (word.isEmpty()) return;

        // trim also strips other characters up to ' ', not only spaces.
        if (word.startsWith(" ") || word.endsWith(" ")) word = word.trim();

        while (word.contains("  ")) word = word.replace("  ", " ");

        // Wide layout searches only primary to secondary, retrying once with corrected spelling;
        // on a miss it shows suggestions and the nearest entry in the reverse direction.
        if (Prefs.isWideLayout()) {
            LookupResult result = DictionaryRepository.lookup(context, word, languagePair.getPrimaryLanguage(), languagePair.getSecondaryLanguage());
            if (result == null) {
                String correctedWord = StringUtils.applyCorrections(word, StringUtils.rules);
                if (!word.equals(correctedWord)) {
                    result = DictionaryRepository.lookup(context, correctedWord, languagePair.getPrimaryLanguage(), languagePair.getSecondaryLanguage());
                    // The corrected form replaces word even when the retry misses, so setWord and
                    // the suggestions use it.
                    word = correctedWord;
                }
            }
            // A null result still goes through showResult, which turns off listen, addFav and
            // adding.
            showResult(result);
            if (result == null) {
                resultView.setWord(word);
                // Suggestions are looked up only for two or more characters.
                if (word.length() > 1) {
                    var primarySuggestions = DictionaryRepository.findSuggestions(context, word, languagePair.getPrimaryLanguage(), languagePair.getSecondaryLanguage());
                    resultView.setSuggestions(primarySuggestions);
                }
                LookupResult nearest = DictionaryRepository.lookupNearest(context, word, languagePair.getSecondaryLanguage(), languagePair.getPrimaryLanguage());
                resultView.showSuggestionItem(nearest != null ? nearest.getEntry() : null);
            }
        } else {
            searchWord(word);
        }
    }

    /**
     * Tries in order: the word primary to secondary, then secondary to primary, then the corrected
     * word in both directions. A hit on the first try also offers the nearest entry from the other
     * direction.
     */
    private void searchWord(String word) {
        LookupResult result = DictionaryRepository.lookup(context, word, languagePair.getPrimaryLanguage(), languagePair.getSecondaryLanguage());

        if (result != null) {
            showResult(result);
            LookupResult otherResult = DictionaryRepository.lookupNearest(context, word, languagePair.getSecondaryLanguage(), languagePair.getPrimaryLanguage());
            resultView.showSuggestionItem(otherResult != null ? otherResult.getEntry() : null);
        } else {
            result = DictionaryRepository.lookup(context, word, languagePair.getSecondaryLanguage(), languagePair.getPrimaryLanguage());
            if (result == null) {
                String correctedWord = StringUtils.applyCorrections(word, StringUtils.rules);

                if (!word.equals(correctedWord)) {
                    result = DictionaryRepository.lookup(context, correctedWord, languagePair.getPrimaryLanguage(), languagePair.getSecondaryLanguage());
                    if (result == null) {
                        result = DictionaryRepository.lookup(context, correctedWord, languagePair.getSecondaryLanguage(), languagePair.getPrimaryLanguage());
                    }
                    word = correctedWord;
                }
            }
            showResult(result);
            if (result == null) {
                resultView.setWord(word);
                if (word.length() > 1) {
                    var primarySuggestions = DictionaryRepository.findSuggestions(context, word, languagePair.getPrimaryLanguage(), languagePair.getSecondaryLanguage());
                    var secondarySuggestions = DictionaryRepository.findSuggestions(context, word, languagePair.getSecondaryLanguage(), languagePair.getPrimaryLanguage());
                    // If only one direction returns a list it is used alone; otherwise the
                    // secondary list is appended to the primary list. Both null passes null to
                    // setSuggestions.
                    if (primarySuggestions == null) primarySuggestions = secondarySuggestions;
                    else if (secondarySuggestions != null) primarySuggestions.addAll(secondarySuggestions);
                    resultView.setSuggestions(primarySuggestions);
                }
            }
        }
    }

    /**
     * Assigned in the constructor and used by setSearchMode.
     */
    private final String searchLabel;
    private final String deleteLabel;

    /**
     * Wide layout checks the word against the primary language and uses prefix matches; otherwise
     * a language-independent check and both directions. An invalid word or null list returns
     * early, so the previous adapter stays in place.
     */
    private void updateSuggestions() {
        ResultAdapter adapter;
        if (Prefs.isWideLayout()) {
            if (!suggestionFinder.isValidWord(searchInput.getText().toString(), languagePair.getPrimaryLanguage())) return;
            ArrayList<WordEntry> validatedList = suggestionFinder.findPrefixSuggestions(context, searchInput.getText().toString(), languagePair.getPrimaryLanguage(), languagePair.getSecondaryLanguage());
            if (validatedList == null) return;
            adapter = new ResultAdapter(context, android.R.layout.simple_dropdown_item_1line, validatedList);
        } else {
            if (!suggestionFinder.isValidWord(searchInput.getText().toString())) return;
            ArrayList<WordEntry> validatedList = suggestionFinder.findSuggestions(context, searchInput.getText().toString(), languagePair.getPrimaryLanguage(), languagePair.getSecondaryLanguage());
            if (validatedList == null) return;
            adapter = new ResultAdapter(context, android.R.layout.simple_dropdown_item_1line, validatedList);
        }
        searchInput.setAdapter(adapter);
        // Set after setAdapter on the new adapter, so the dropdown highlights the current text.
        adapter.setHighlight(searchInput.getText());
    }

    private void showResult(LookupResult result) {

        // The text style is loaded again for each result.
        if (result != null) result.setStyle(TextStyle.load(context));

        resultView.setResult(result);
        hideKeyboard();
        // Hiding the keyboard and dropdown lets the result fill the body.
        searchInput.dismissDropDown();
        getOverlay().findItem("listen").setEnabled(result != null && Speech.isSupportedLanguage(result.getEntry().getLanguage().getCode()));
        getOverlay().findItem("addFav").setEnabled(result != null);
        getOverlay().findItem("adding").setEnabled(result != null);

        if (result == null) return;

        // Records whether the shown entry is in the first configured language or the other one.
        if (getAdConfig().getFirstLanguage().getCode().equals(result.getEntry().getLanguage().getCode())) {
            Prefs.markPrimary();
        } else {
            Prefs.markSecondary();
        }

        if (result.getEntry().getLanguage().getCode().equals("en")) {
            // Lowercased with an English locale so the VerbForms lookup gets a stable key.
            var word = result.getEntry().getWord().toLowerCase(new Locale("en"));
            var verbForms = VerbForms.find(context, word);
            if (verbForms != null) {
                resultView.setWordInfo(verbForms, result.getEntry().getWord().toLowerCase(new Locale("en")));

                if (!verbListenerSet) {
                    verbListenerSet = true;
                    IrregularVerbView.setOnIrregularVerbViewAction((text, action, isPrimary) -> {
                        onVerbAction(text, action, isPrimary);
                    });
                }
            }
        } else if (result.getEntry().getLanguage().getCode().equals("de")) {
            // WordBlockView.create may return null, in which case no detail block is added.
            WordBlockView wordInfo = WordBlockView.create(context, result.getEntry().getWord());
            if (wordInfo != null) {
                resultView.setDetailExample(wordInfo);

                // Each new WordBlockView gets the listener, since it is held by that view.
                wordInfo.setOnTouchAction((text, action) -> {
                    onGermanWordAction(text, action);
                });
            }
        }

        // Only consecutive repeats are skipped: "cat", "cat" writes once, but "cat", "dog", "cat"
        // writes three rows.
        if (lastEntry == null || !lastEntry.getWord().equals(result.getEntry().getWord()) || !lastEntry.getLanguage().getCode().equals(result.getEntry().getLanguage().getCode())) {
            DictionaryHistoryDb.getInstance(context).insert(HistoryItem.fromResponse(result));
            lastEntry = result.getEntry();
        }
    }

    /**
     * Prefers the entry held by the row view when it implements ResultCallback, then falls back to
     * the adapter item at the bounds-checked position.
     */
    private void onSuggestionClick(AdapterView parent, View item, int position, long rowId) {
        WordEntry entry = null;
        if (item instanceof ResultAdapter.ResultCallback) {
            var result = (ResultAdapter.ResultCallback) item;
            if (result.getEntry() != null) entry = result.getEntry();
        }

        if (entry == null && parent != null && position < parent.getCount())
            entry = (WordEntry) parent.getItemAtPosition(position);

        if (entry != null)
            showResult(DictionaryRepository.lookupEntry(context, entry));
    }

    private boolean onEnterKey(View view, int keyCode, KeyEvent event) {
        // Acting only on key up runs one search per press; the key-down event is not consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            performSearch();
            return true;
        }
        return false;
    }

    private void onSwapClick(View v) {
        languagePair.swapLanguages();
    }

    /**
     * deleteMode follows keyboard visibility. In delete mode the item is enabled only when there
     * is text to clear, and in search mode it is always enabled.
     */
    private void setSearchMode(boolean deleteMode) {
        SymbolView searchItem = getOverlay().findItem("search");
        if (searchItem != null) {
            searchItem.setSymbol(deleteMode ? Icon.Cancel : Icon.Search);
            searchItem.setText(deleteMode ? deleteLabel : searchLabel);
            searchItem.setEnabled(!deleteMode || searchInput.getText().length() != 0);
        }
    }

    /**
     * Only OK opens the store page; the package suffix depends on whether the source language is
     * "tr".
     */
    private void onStoreDialogAction(TranslationItemView.ActionEvent action, ConfirmDialog dialog, ConfirmDialog.DialogResult result) {
        if (result == ConfirmDialog.DialogResult.OK) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example." + (action.getSourceLanguage().getCode().equals("tr") ? "turdictionary" : "engdictionary")));
                activity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                SlideToast.showMessageWithIcon(getBody(), "Play Store is not installed on device!", Icon.Exclamation);
            }
        }
    }

    private void onVerbAction(String text, int action, boolean isPrimary) {
        // isPrimary chooses the first configured language for speech, otherwise "en"; any action
        // other than 0 copies.
        if (action == 0) { // listen action
            Speech.speak(text, isPrimary ? getAdConfig().getFirstLanguage().getCode() : "en");
        } else { // copy action
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", text);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                SlideToast.showMessageWithIcon(getBody(), Strings.get(context, "copiedTo") + " : " + text, Icon.Copy);
            }
        }
    }

    private void onGermanWordAction(String text, int action) {
        // Null or empty text does nothing.
        if (text != null && !text.isEmpty()) {
            if (action == 0) { // listen action
                Speech.speak(text, "de");
            } else { // copy action
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", text);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    SlideToast.showMessageWithIcon(getBody(), Strings.get(context, "copiedTo") + " : " + text, Icon.Copy);
                }
            }
        }
    }

    public void onResultAction(TranslationItemView.ActionEvent action) {
        switch (action.getAction()) {
            case Copy -> {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is the word of the shown result, or "" when none is shown.
                ClipData clip = ClipData.newPlainText(resultView.getResult() != null ? resultView.getResult().getEntry().getWord() : "", action.getText());
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    SlideToast.showMessageWithIcon(getBody(), Strings.get(context, "copiedTo") + " : " + action.getText(), Icon.Copy);
                }
            }
            case Share -> {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, action.getText());
                sendIntent.setType("text/plain");
                activity.startActivity(Intent.createChooser(sendIntent, "Share to..."));
            }
            case Listen ->
                    ErrorDialogView.showError(getBody(), activity, Speech.speak(action.getText(), action.getSourceLanguage().getCode()));
            case Translate -> {
                languagePair.setLanguageCode(action.getSourceLanguage().getCode());
                // The field may already hold text, so pendingRetype makes this setText run a
                // search in the newly selected language.
                pendingRetype = true;
                searchInput.setText(action.getText());
            }
            case Detail -> {
                // The word is URI-encoded into the query, and the target is picked by whether the
                // source language is "tr".
                Uri uri = Uri.parse("example://" + (action.getSourceLanguage().getCode().equals("tr") ? "turdictionary" : "engdictionary") + "?word=" + Uri.encode(action.getText()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    activity.startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    // When no app handles the URI, a dialog offers the store page through
                    // onStoreDialogAction.
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.setTitle(Strings.get(context, "dictAppNotIns"));
                    dialog.setMessage(Strings.get(context, "dictAppPlaySto"));
                    dialog.setResultListener((d, result) -> { // google play redirection
                        onStoreDialogAction(action, d, result);
                    });
                    dialog.show(getBody());
                } catch (Exception e) {
                    // other failures are ignored
                }
            }

        }
    }

    @Override
    public void setAdsEnabled(boolean enabled) {
        super.setAdsEnabled(enabled);
        // When enabled, applies the launching intent's "word" extra once per distinct value and
        // selects all text; the keyboard is shown only when no new word was applied.
        if (enabled) {
            String word = activity.getIntent().getStringExtra("word");
            boolean showKeyboard = true;
            if (word != null && !word.isEmpty()) {
                if (!lastWord.equals(word)) {
                    showKeyboard = false;
                    lastWord = word;
                    if (word.contains("  ")) {
                        // One replace pass only; "a   b" becomes "a  b", and performSearch's loop
                        // collapses the rest.
                        word = word.replace("  ", " ");
                    }
                    // Clear first and mark the next change as a retype so setting the word always starts a search.
                    searchInput.setText("");
                    pendingRetype = true;
                    searchInput.setText(word);
                }
            }
            // Selecting everything lets the next keystroke replace the previous query.
            searchInput.setSelection(0, searchInput.getText().length());
            if (showKeyboard) {
                showKeyboard(searchInput);
                // Without a window the soft input mode cannot be set, so the method stops there.
                if (activity.getWindow() == null) return;
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else {
                if (activity.getWindow() == null) return;
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
    }

    /**
     * Dispatches overlay taps by the tag given to addButton or addListItem.
     */
    private final SymbolSelectionListener actionListener = new SymbolSelectionListener() {
        @Override
        public void onSymbolSelected(SymbolView item, String tag) {
            if (tag.equals("search")) {
                // In delete mode a tap clears the text first; both modes then show the keyboard.
                if (item.getSymbol() == Icon.Cancel) searchInput.setText("");
                showKeyboard(searchInput);
            } else if (tag.equals("listen")) {
                if (resultView.getResult() != null) {
                    ErrorDialogView.showError(getBody(), activity, Speech.speak(resultView.getResult().getEntry().getWord(), resultView.getResult().getEntry().getLanguage().getCode()));
                }
            } else if (tag.equals("addFav")) {
                // Disabled on tap and enabled again by the next showResult; the existence check
                // avoids a duplicate row, and the toast shows in either case.
                item.setEnabled(false);
                if (resultView.getResult() != null) {
                    if (!FavoritesDatabase.getInstance(context).containsWord(resultView.getResult().getEntry().getLanguage().getCode(), resultView.getResult().getEntry().getWord())) {
                        FavoritesDatabase.getInstance(context).insert(HistoryItem.fromResponse(resultView.getResult()));
                    }
                    SlideToast.showMessageWithIcon(getBody(), Strings.get(context, "addedFavs") + " : " + resultView.getResult().getEntry().getWord(), Icon.Star);
                }
            } else if (tag.equals("changeDirection")) {
                languagePair.swapLanguages();
            } else if (tag.equals("speech")) {
                // On API 23 and up without RECORD_AUDIO, the permission is requested (code 1) and
                // the method returns, so the user has to tap again after granting it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO);
                    if (shouldShowRationale) {
                        ConfirmDialog.showDialog(getBody(), Strings.get(context, "micPermTitle"), Strings.get(context, "micPermMessage"));
                    }
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    return;
                }
                if (speechRecognizer == null) {
                    speechRecognizer = new VoiceInputPanel(activity);
                    speechRecognizer.setResultListener(this::applyVoiceResult);
                }
                // The field is emptied first, so a multi-character transcript set later counts as
                // an insertion and starts a search.
                searchInput.setText("");
                hideKeyboard();
                speechRecognizer.show(getBody());
            } else if (tag.equals("adding")) {
                if (resultView.getResult() != null) {
                    (new WordPairEditor(activity)).updateSelection(getBody(), resultView.getResult());
                }
            } else if (tag.equals("favorites")) {
                // Opens page 3 by relaunching this activity class through openPage.
                openPage(3);
            } else if (tag.equals("history")) {
                openPage(26);
            }
        }

        private void applyVoiceResult(String transcript, String languageCode) {
            // The pair switches to the recognised language first; setting "hello" into the empty
            // field then gives start 0, before 0, count 5 and searches, and the cursor moves to
            // the end.
            languagePair.setLanguageCode(languageCode);
            searchInput.setText(transcript);
            searchInput.setSelection(transcript.length());
        }
    };

}
