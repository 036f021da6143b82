/*
 * Shows one history entry as an overlay card split into a source half and a translation half, each
 * with its own row of action buttons at the bottom. The constructor builds the whole view tree
 * once. bind is then called for each entry: it resets per-entry state, fills the texts and a
 * dictionary lookup of the translation, and shows the overlay. All six buttons share one click
 * listener that dispatches on the view's string tag and acts on the currently bound
 * TranslationRecord. Deleting and bookmarking write to HistoryDatabase and set a flag that the
 * owner can read through isChanged, alongside getSelected.
 */
package app.dictionary.panel;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.ErrorDialogView;

import symbols.SymbolIconView;
import symbols.Icon;

import app.ui.Overlay;
import app.ui.SlideToast;

import app.core.DictionaryLookup;
import app.core.Speech;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

class TranslationCard extends Overlay {

    /**
     * Set when a delete or a bookmark toggle has been written to HistoryDatabase since the last
     * bind; bind clears it.
     */
    private boolean changed = false;
    /**
     * The list row passed to the latest bind, whose item became translation.
     */
    private HistoryAdapter.HistoryItemView selected;

    /**
     * Kept besides the inherited context, which is the application context, because the clipboard
     * service, the error dialogs and extraView use the Activity itself.
     */
    private final Activity activity;
    private final LinearLayout container;
    private final TextView sourceView;
    private final TextView translationView;
    private final TextView extraView;
    private final SymbolIconView listenSourceButton;
    private final SymbolIconView copySourceButton;
    private final SymbolIconView listenTargetButton;
    private final SymbolIconView copyTargetButton;
    private final SymbolIconView bookmarkButton;
    private final SymbolIconView deleteButton;

    /**
     * Entry currently shown; it is replaced on every bind and is null until the first one, so the
     * listener ignores every tap before then.
     */
    private TranslationRecord translation;

    public HistoryAdapter.HistoryItemView getSelected() {
        return selected;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Dispatches on the tag string each button was given in the constructor; taps from a view
     * without a tag, or before a record is bound, do nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getTag() != null && translation != null) {
                switch (view.getTag().toString()) {
                    case "fromListen":
                        if (translation.getSourceText() != null) {
                            // Speaks the source text using the source language's code; whatever
                            // Speech.speak returns is handed to ErrorDialogView.showError together
                            // with host and the activity.
                            ErrorDialogView.showError(host, activity, Speech.speak(translation.getSourceText(), translation.getSourceLanguage().getCode()));
                        }
                        return;
                    case "fromCopy":
                        if (translation.getSourceText() != null) {
                            // The system may return no clipboard manager, so both the copy and its
                            // confirmation toast happen only when one exists.
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("translation", translation.getSourceText());

                            if (clipboard != null) {
                                clipboard.setPrimaryClip(clip);
                                SlideToast.showMessageWithIcon(container, Strings.get(context, "copiedTo") + " : " + translation.getSourceText(), Icon.Copy);
                            }
                        }
                        return;
                    case "toListen":
                        if (translation.getTranslation() != null) {
                            ErrorDialogView.showError(host, activity, Speech.speak(translation.getTranslation(), translation.getTargetLanguage().getCode()));
                        }
                        return;
                    case "toCopy":
                        if (translation.getTranslation() != null) {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("translation", translation.getTranslation());

                            if (clipboard != null) {
                                clipboard.setPrimaryClip(clip);
                                SlideToast.showMessageWithIcon(container, Strings.get(context, "copiedTo") + " : " + translation.getTranslation(), Icon.Copy);
                            }
                        }
                        return;
                    case "delete":
                        // First tap only asks for confirmation
                        deleteButton.setSymbol(Icon.Check);
                        // Changing the tag routes the next tap on this button to "deleteOk"; bind
                        // restores the "delete" tag and the trash icon, so a pending confirmation
                        // never carries over to another entry.
                        deleteButton.setTag("deleteOk");
                        return;
                    case "deleteOk":
                        // Disabled first so a repeated tap cannot reach delete again while the
                        // card hides; the record is flagged as edited before it is passed to
                        // HistoryDatabase.delete.
                        deleteButton.setEnabled(false);
                        if (translation != null) {
                            translation.setEdited(true);
                            HistoryDatabase.getInstance(context).delete(translation);
                            changed = true;
                        }

                        hide();
                        return;
                    case "addBookmark":
                        // Flips the flag, persists it, then redraws the icon from the new value:
                        // an unbookmarked entry becomes bookmarked and shows the filled Bookmark
                        // symbol. This is the last case, so it ends without a return.
                        translation.setBookmarked(!translation.isBookmarked());
                        HistoryDatabase.getInstance(context).updateBookmark(translation);
                        bookmarkButton.setSymbol(translation.isBookmarked() ? Icon.Bookmark : Icon.BookmarkEmpty);
                        changed = true;
                }
            }
        }
    };

    TranslationCard(Activity activity) {
        super(activity.getApplicationContext());
        this.activity = activity;

        setOverlayBackground(Prefs.getCardColor());

        // margin (5 dp) drives every spacing, corner radius and elevation below. infoHeight (42
        // dp) is both the size of each button and the space kept free at the bottom of each half
        // for the button rows.
        int margin = DimensionUtils.dpToPx(context, 5);
        int infoHeight = DimensionUtils.dpToPx(context, 42);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // With a weight sum of 2, and both halves given weight 1 and height 0, each half gets an
        // equal share of the height left after margins: 800 px left gives 400 px each.
        container.setWeightSum(2);
        container.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        getRoot().addView(container);

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerParams.setMargins(2 * margin, 2 * margin, 2 * margin, 2 * margin);
        containerParams.weight = 1;
        containerParams.height = 0;

        RelativeLayout sourceLayout = new RelativeLayout(context);
        sourceLayout.setLayoutParams(containerParams);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(margin);
        // The source half uses the card colour with foreground-coloured text, and the translation
        // half uses the theme colour with card-coloured text. The buttons below swap their colours
        // to match the half they sit on.
        drawable.setColor(Prefs.getCardColor());
        sourceLayout.setBackground(drawable);
        container.addView(sourceLayout);
        sourceLayout.setElevation(margin);

        // This one LayoutParams instance is shared by both scroll views, so a change to it affects
        // both halves.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ScrollView sourceScroll = new ScrollView(context);
        sourceScroll.setLayoutParams(contentParams);
        // Fill-viewport stretches sourceMain, and so the text area, to at least the visible height
        // even when the text is short.
        sourceScroll.setFillViewport(true);
        sourceLayout.addView(sourceScroll);

        LinearLayout.LayoutParams translationParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        translationParams.setMargins(2 * margin, 0, 2 * margin, 2 * margin);
        translationParams.weight = 1;
        translationParams.height = 0;
        RelativeLayout translationLayout = new RelativeLayout(context);
        translationLayout.setLayoutParams(translationParams);
        drawable = new GradientDrawable();
        drawable.setCornerRadius(margin);
        drawable.setColor(Prefs.getThemeColor());
        translationLayout.setBackground(drawable);
        container.addView(translationLayout);
        translationLayout.setElevation(margin);

        ScrollView translationScroll = new ScrollView(context);
        translationScroll.setLayoutParams(contentParams);
        translationLayout.addView(translationScroll);

        RelativeLayout.LayoutParams sourceParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The bottom margin of infoHeight keeps the source text clear of the button row aligned to
        // the bottom of sourceLayout.
        sourceParams.setMargins(2 * margin, margin, 4 * margin, infoHeight);
        sourceParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        sourceView = new TextView(context);
        sourceView.setLayoutParams(sourceParams);
        sourceView.setTextColor(Prefs.getForegroundColor());
        sourceView.setTextSize(Prefs.getFontSize());
        // Fully transparent, so the rounded drawable of the half behind it shows through.
        sourceView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        sourceView.setGravity(Gravity.TOP);

        RelativeLayout sourceMain = new RelativeLayout(context);
        sourceMain.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        sourceMain.addView(sourceView);

        sourceScroll.addView(sourceMain);

        LinearLayout targetMain = new LinearLayout(context);
        targetMain.setOrientation(LinearLayout.VERTICAL);
        targetMain.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        translationScroll.addView(targetMain);

        LinearLayout.LayoutParams targetParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        targetParams.setMargins(2 * margin, margin, 2 * margin, 0);

        translationView = new TextView(context);
        translationView.setLayoutParams(targetParams);
        translationView.setTextSize(Prefs.getFontSize());
        translationView.setTextColor(Prefs.getCardColor());
        translationView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        targetMain.addView(translationView);

        LinearLayout.LayoutParams extraParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The extra bottom space lets the last line of the translation column scroll above the
        // button row, which is added after the scroll view and is drawn over the bottom of
        // translationLayout.
        extraParams.setMargins(2 * margin, margin, 2 * margin, infoHeight + margin);

        // Built on the activity rather than the application context, and made selectable so parts
        // of the dictionary entry can be selected.
        extraView = new TextView(activity);
        extraView.setLayoutParams(extraParams);
        // Two sizes smaller than the main texts and drawn at alpha 175 of 255 over the card
        // colour, so it is dimmer than translationView.
        extraView.setTextSize(Prefs.getFontSize() - 2);
        extraView.setTextColor(ColorUtils.withAlpha(175, Prefs.getCardColor()));
        extraView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        extraView.setTextIsSelectable(true);
        targetMain.addView(extraView);

        // Bottom-centred in its parent; the same params object is reused for targetActions, which
        // places that row the same way inside translationLayout.
        RelativeLayout.LayoutParams sourceActionsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sourceActionsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sourceActionsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        LinearLayout sourceActions = new LinearLayout(context);
        sourceActions.setLayoutParams(sourceActionsParams);
        sourceLayout.addView(sourceActions);

        // Shared by all six buttons: a margin-sized gap below and twice that on each side.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(2 * margin, 0, 2 * margin, margin);

        listenSourceButton = new SymbolIconView(context);
        listenSourceButton.setSymbol(Icon.VolumeUp);
        listenSourceButton.setSize(infoHeight);
        listenSourceButton.setLayoutParams(buttonParams);
        listenSourceButton.setBackColor(Prefs.getThemeColor());
        listenSourceButton.setFontColor(Prefs.getCardColor());
        // Tag strings are the keys the click listener switches on, so renaming one means renaming
        // its case as well.
        listenSourceButton.setTag("fromListen");
        listenSourceButton.setElevation(margin);
        listenSourceButton.setOnClickListener(clickListener);
        sourceActions.addView(listenSourceButton);

        copySourceButton = new SymbolIconView(context);
        copySourceButton.setSymbol(Icon.Copy);
        copySourceButton.setSize(infoHeight);
        copySourceButton.setLayoutParams(buttonParams);
        copySourceButton.setBackColor(Prefs.getThemeColor());
        copySourceButton.setFontColor(Prefs.getCardColor());
        copySourceButton.setTag("fromCopy");
        copySourceButton.setElevation(margin);
        copySourceButton.setOnClickListener(clickListener);
        sourceActions.addView(copySourceButton);

        LinearLayout targetActions = new LinearLayout(context);
        targetActions.setLayoutParams(sourceActionsParams);
        translationLayout.addView(targetActions);

        listenTargetButton = new SymbolIconView(context);
        listenTargetButton.setSymbol(Icon.VolumeUp);
        listenTargetButton.setSize(infoHeight);
        listenTargetButton.setLayoutParams(buttonParams);
        listenTargetButton.setBackColor(Prefs.getCardColor());
        listenTargetButton.setFontColor(Prefs.getThemeColor());
        listenTargetButton.setTag("toListen");
        listenTargetButton.setElevation(margin);
        listenTargetButton.setOnClickListener(clickListener);
        targetActions.addView(listenTargetButton);

        copyTargetButton = new SymbolIconView(context);
        copyTargetButton.setSymbol(Icon.Copy);
        copyTargetButton.setSize(infoHeight);
        copyTargetButton.setLayoutParams(buttonParams);
        copyTargetButton.setBackColor(Prefs.getCardColor());
        copyTargetButton.setFontColor(Prefs.getThemeColor());
        copyTargetButton.setTag("toCopy");
        copyTargetButton.setElevation(margin);
        copyTargetButton.setOnClickListener(clickListener);
        targetActions.addView(copyTargetButton);

        bookmarkButton = new SymbolIconView(context);
        bookmarkButton.setSymbol(Icon.BookmarkEmpty);
        bookmarkButton.setSize(infoHeight);
        bookmarkButton.setLayoutParams(buttonParams);
        bookmarkButton.setBackColor(Prefs.getCardColor());
        bookmarkButton.setFontColor(Prefs.getThemeColor());
        bookmarkButton.setTag("addBookmark");
        bookmarkButton.setElevation(margin);
        bookmarkButton.setOnClickListener(clickListener);
        targetActions.addView(bookmarkButton);

        deleteButton = new SymbolIconView(context);
        deleteButton.setSymbol(Icon.TrashBold);
        deleteButton.setSize(infoHeight);
        deleteButton.setLayoutParams(buttonParams);
        deleteButton.setBackColor(Prefs.getCardColor());
        deleteButton.setFontColor(Prefs.getThemeColor());
        deleteButton.setTag("delete");
        deleteButton.setElevation(margin);
        deleteButton.setOnClickListener(clickListener);
        targetActions.addView(deleteButton);

        addCancelButton();
    }

    /**
     * Prepares the card for one history row and shows it over parent. It resets the changed flag
     * and the two-step delete button, and it clears all three texts so nothing from the previous
     * entry remains. It then fills the texts only when the row's record has a translation;
     * otherwise the overlay is not shown.
     */
    public void bind(View parent, HistoryAdapter.HistoryItemView itemView) {
        changed = false;
        deleteButton.setEnabled(true);
        deleteButton.setTag("delete");
        deleteButton.setSymbol(Icon.TrashBold);

        selected = itemView;
        translation = itemView.getItem();

        sourceView.setText("");
        translationView.setText("");
        extraView.setText("");

        if (translation != null && translation.getTranslation() != null) {
            bookmarkButton.setSymbol(this.translation.isBookmarked() ? Icon.Bookmark : Icon.BookmarkEmpty);
            sourceView.setText(translation.getSourceText());
            translationView.setText(translation.getTranslation());

            // Looks up the translated text, not the source text, in the target language; a null
            // result leaves extraView empty.
            String entry = DictionaryLookup.lookup(context, translation.getTranslation(), translation.getTargetLanguage());

            if (entry != null) {
                extraView.setText(entry);
            }

            // Reached only with a record bound, so every button action has an entry to work on
            // once the card is visible.
            super.show(parent);
        }
    }
}
