/*
 * Home-screen widget provider that shows one random word with up to three of its meaning groups,
 * styled from saved preferences. Each refresh builds a fresh RemoteViews from
 * WordItem.widgetLayout and runs four steps in order: applyStyle, then buildContent, then
 * fillWords on that result, then bindClickIntents. onUpdate repeats this for each widget id. A tap
 * on the main area sends a broadcast with the MAINCLICK_ action; onReceive then builds one new
 * word and pushes it to every instance of the widget. Showing a word costs two stars through
 * Feedback, and with fewer than two stars a notice is shown instead.
 */
package com.bratenix.araespfree;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.RemoteViews;

import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.TrainingDBHelper;

import dictionary.search.DictionaryRepository;
import dictionary.search.LookupResult;
import dictionary.search.TextStyle;

import app.dictionary.history.FavoritesDatabase;
import app.dictionary.history.HistoryItem;

import languages.Language;

import res.ViewIds;
import res.WordItem;

import utils.ColorUtils;
import app.util.Feedback;
import utils.Prefs;
import utils.Strings;

public class WordAppWidget extends AppWidgetProvider {
    /**
     * Picks the item to show. With list id -2, a random favorite is copied into a new
     * TrainingItem: word, translation, and both language codes passed through Language.fromCode.
     * Otherwise the training database returns a random item from the chosen list in the saved test
     * mode. The item goes to DictionaryRepository.lookup, and it stays null when no favorite is
     * found.
     */
    private LookupResult buildContent(Context context) {
        TrainingItem trainingItem = null;
        // -2 takes the word from the favorites instead of a training list
        if (Prefs.getWidgetListId() == -2) {
            final HistoryItem historyItem = FavoritesDatabase.getInstance(context).getRandomFavorite();
            if (historyItem != null) {
                trainingItem = new TrainingItem();
                trainingItem.setWord1(historyItem.getWord());
                trainingItem.setWord2(historyItem.getTranslation());
                trainingItem.setLangCode1(Language.fromCode(historyItem.getFromLanguage()).getCode());
                trainingItem.setLangCode2(Language.fromCode(historyItem.getToLanguage()).getCode());
            }
        } else {
            trainingItem = TrainingDBHelper.getInstance(context).getRandomItemToAsk(Prefs.getWidgetListId(), false, Prefs.getTestMode());
        }
        return DictionaryRepository.lookup(context, trainingItem);
    }

    /**
     * Default colours are a translucent grey-blue background at alpha 155 and opaque white text.
     * The font size is the saved fontSize minus 3, so the default 19 gives 16. The text colour
     * also tints all five menu icons through setColorFilter.
     */
    private void applyStyle(RemoteViews remoteViews){
        int background = Prefs.getInt("widgetBackColor", Color.argb(155, 55, 66, 71));
        int fontColor = Prefs.getInt("widgetTextColor", Color.argb(255, 255, 255, 255));
        float fontSize = Prefs.getFloat("fontSize", 19f) - 3f;

        remoteViews.setInt(ViewIds.widgetBackground, "setBackgroundColor", background);

        remoteViews.setInt(ViewIds.headText, "setTextColor", fontColor);
        remoteViews.setInt(ViewIds.meaningsText, "setTextColor", fontColor);

        remoteViews.setFloat(ViewIds.headText, "setTextSize", fontSize);
        remoteViews.setFloat(ViewIds.meaningsText, "setTextSize", fontSize);

        remoteViews.setInt(ViewIds.menu3Button, "setColorFilter", fontColor);
        remoteViews.setInt(ViewIds.menu4Button, "setColorFilter", fontColor);
        remoteViews.setInt(ViewIds.menu0Button, "setColorFilter", fontColor);
        remoteViews.setInt(ViewIds.menu1Button, "setColorFilter", fontColor);
        remoteViews.setInt(ViewIds.menu2Button, "setColorFilter", fontColor);
    }

    /**
     * A null lookup result returns before anything is set, so the views keep whatever the layout
     * defines.
     */
    private void fillWords(Context context, RemoteViews remoteViews, LookupResult lookupResult){
        if (lookupResult == null){
            return;
        }

        // Fewer than two stars shows the shortage title and the needed count of 2, and spends
        // nothing. Otherwise two stars are spent before the text is built.
        if (Feedback.getStars() < 2) {
            remoteViews.setTextViewText(ViewIds.headText, Strings.get(context, "inadequateStarsTitle"));
            remoteViews.setTextViewText(ViewIds.meaningsText, Strings.get(context, "neededStars") + "2");
            return;
        } else {
            Feedback.spendStars(2);
        }

        // The saved text style is attached to the result before its sections are read.
        lookupResult.setStyle(TextStyle.load(context));
        int fontColor = Prefs.getInt("widgetTextColor", Color.argb(255, 255, 255, 255));
        StringBuilder sb = new StringBuilder();
        // These mark the half-open range [bIndex, eIndex) of the first translation of section 0
        // inside sb, which is later made bold.
        int bIndex = -1;
        int eIndex = -1;
        // At most three sections are looked at, each with at most three translations. A section
        // with word class 17 is skipped but still uses up one of the three slots, because i
        // advances anyway. For example, sections with classes 17, 1, 2, 3 show only the classes 1
        // and 2.
        for (int i = 0; i < lookupResult.getSections().length && i < 3; i++) {
            if (lookupResult.getSections()[i].getWordClass() != 17) {
                sb.append("• ");
                // A non-blank note is written as "• (note) ". The italic pass below finds notes by
                // searching for exactly this "• (" prefix.
                if (lookupResult.getSections()[i].getNote() != null && !lookupResult.getSections()[i].getNote().trim().isEmpty()) {
                    sb.append("(");
                    sb.append(lookupResult.getSections()[i].getNote());
                    sb.append(") ");
                }
                // With word class 8 and the other language code "de", each translation is prefixed
                // with its article from DictionaryRepository.getArticle, or with nothing when that
                // returns null.
                boolean articleFlag = lookupResult.getSections()[i].getWordClass() == 8 && "de".equals(lookupResult.getEntry().getOtherLanguage().getCode());
                for (int j = 0; j < lookupResult.getSections()[i].getTranslations().length && j < 3; j++) {
                    String section = lookupResult.getSections()[i].getTranslations()[j].getText();
                    String article = "";
                    if (articleFlag){
                        article = DictionaryRepository.getArticle(context, section);
                        if (article == null) article = "";
                        section = article + section;
                    }
                    // The article is part of section, so it falls inside the bold range. Example:
                    // sb holds "• " and the translation is "Haus", giving bIndex 2 and eIndex 6.
                    // With a note "(x) " in front, sb holds "• (x) " and bIndex becomes 6.
                    if (i == 0 && j == 0){
                        bIndex = sb.length();
                        eIndex = section.length() + bIndex;
                    }
                    sb.append(section);
                    // A comma goes only between shown translations. With five translations, j = 0
                    // and j = 1 get ", " and j = 2 gets none. With two translations, only j = 0
                    // gets one.
                    if (j < lookupResult.getSections()[i].getTranslations().length - 1 && j < 2){
                        sb.append(", ");
                    }
                }
                sb.append("\n");
            }
        }
        String fullHead = "";
        String head = lookupResult.getEntry().getWord();
        // The headword gets its article prefix when the entry's own language code is "de", again
        // falling back to no article on null.
        if ("de".equals(lookupResult.getEntry().getLanguage().getCode())){
            fullHead = DictionaryRepository.getArticle(context, head);
            if (fullHead == null) fullHead = "";
            fullHead = fullHead + head;
        } else {
            fullHead = head;
        }
        remoteViews.setTextViewText(ViewIds.headText, fullHead);
        // If section 0 had class 17, bIndex and eIndex stay at -1, and no meaning is marked.
        if (sb.length() > 0) {
            String text = sb.toString();
            SpannableString spannableString = new SpannableString(text);
            if (bIndex >= 0) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), bIndex, eIndex, 0);
                spannableString.setSpan(new ForegroundColorSpan(fontColor), bIndex, eIndex, 0);
            }
            // The search starts at end = -1, which indexOf treats as 0. Each later search resumes
            // at the ") " just found. start + 2 points at "(" and end + 1 is just past ")", so the
            // note and its parentheses are set in italic, with the text colour passed through
            // ColorUtils.adjustBrightness(-0.2). Example: "• (x) Haus" gives the range 2..5,
            // covering "(x)". A note with no closing ") " stops the loop.
            int end = -1;
            int start;
            while ((start = text.indexOf("• (", end)) != -1) {
                end = text.indexOf(") ", start);
                if(end == -1)
                    break;
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), start + 2, end + 1, 0);
                spannableString.setSpan(new ForegroundColorSpan(ColorUtils.adjustBrightness(fontColor, -.2f)), start + 2, end + 1, 0);
            }
            remoteViews.setTextViewText(ViewIds.meaningsText, spannableString);

        }
    }

    /**
     * Five menu buttons each open MainActivity with the widget id and a menuId. The ids are 3, 4,
     * 0, 1 and 2 for menu3, menu4, menu0, menu1 and menu2. All PendingIntents use request code 0.
     * Setting each intent's data to its own URI form makes the intents differ in filterEquals,
     * which ignores extras, so they do not collapse into one PendingIntent that
     * FLAG_UPDATE_CURRENT would overwrite.
     */
    private void bindClickIntents(Context context, RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId){
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("menuId", 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) :
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(ViewIds.menu3Button, pendingIntent);

        intent = new Intent(context, MainActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("menuId", 4);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) :
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(ViewIds.menu4Button, pendingIntent);

        intent = new Intent(context, MainActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("menuId", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) :
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(ViewIds.menu0Button, pendingIntent);

        intent = new Intent(context, MainActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("menuId", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) :
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(ViewIds.menu1Button, pendingIntent);

        intent = new Intent(context, MainActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("menuId", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) :
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(ViewIds.menu2Button, pendingIntent);

        // The main click area sends a broadcast back to this provider with the MAINCLICK_ action,
        // which onReceive handles.
        intent = new Intent(context, getClass());
        intent.setAction(MAINCLICK_);
        pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) :
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(ViewIds.mainClickArea, pendingIntent);

        // The views are pushed here, so onReceive needs no separate update call after binding.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Prefs.init(context);
        for (int appWidgetId : appWidgetIds) {
            // buildContent and fillWords run once per widget id, so each instance gets its own
            // random word and each one spends two stars.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), WordItem.widgetLayout);
            applyStyle(remoteViews);
            fillWords(context, remoteViews, buildContent(context));
            bindClickIntents(context, remoteViews, appWidgetManager, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Action string for the main-area tap. The intent built in bindClickIntents and the check in
     * onReceive both use this constant.
     */
    private static final String MAINCLICK_ = "com.bratenix.WordAppWidget.mainClick";

    @Override
    public void onReceive(Context context, Intent intent) {
        // super runs first, so standard widget broadcasts still reach onUpdate.
        super.onReceive(context, intent);
        if(MAINCLICK_.equals(intent.getAction())){
            Prefs.init(context);
            // One word is built here and shared by all instances, so stars are spent once per tap.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), WordItem.widgetLayout);
            applyStyle(remoteViews);
            fillWords(context, remoteViews, buildContent(context));
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Every instance of this widget gets the same new word, with its click intents bound
            // again, since the new views replace the old ones whole.
            for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(context, WordAppWidget.class))) {
                bindClickIntents(context, remoteViews, appWidgetManager, appWidgetId);
            }
        }
    }
}
