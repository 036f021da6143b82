package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;

/**
 * The app's stored settings and state, with the theme colours derived from the light/dark flag
 * and the user's theme colour. init must run before any other call.
 */
public final class Prefs {

    private static final String FILE = "appPrefs";
    /**
     * The alpha byte is FF, so the default colour is opaque.
     */
    private static final int DEFAULT_THEME_COLOR = 0xFF2E7D6F;

    private static SharedPreferences prefs;
    private static int screenWidth;
    private static int screenHeight;

    private Prefs() {
    }

    public static void init(Context context) {
        // The application context keeps this static reference from holding on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // The screen size is taken only at init; after a rotation it stays stale until init runs
        // again.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        // apply writes to disk in the background; a get in this process sees the new value at
        // once.
        prefs.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    // Theme

    public static boolean isLightTheme() {
        return getBoolean("lightTheme", true);
    }

    public static void setLightTheme(boolean light) {
        putBoolean("lightTheme", light);
    }

    public static int getThemeColor() {
        return getInt("themeColor", DEFAULT_THEME_COLOR);
    }

    public static void setThemeColor(int color) {
        putInt("themeColor", color);
    }

    /**
     * Text and glyphs: near black on the light theme, near white on the dark one.
     */
    public static int getForegroundColor() {
        return isLightTheme() ? Color.rgb(33, 37, 41) : Color.rgb(236, 239, 241);
    }

    /**
     * The screen background: a light grey, or a dark grey tinted a little towards the theme
     * colour.
     */
    public static int getBackgroundColor() {
        // 90% dark grey and 10% theme: a theme red of 200 and a grey red of 28 give 45.
        return isLightTheme() ? Color.rgb(240, 242, 245)
                : mix(getThemeColor(), Color.rgb(28, 31, 35), 0.9f);
    }

    /**
     * Cards and panels stand out from the background: white, or a lighter dark grey.
     */
    public static int getCardColor() {
        // 8% lighter than the dark background.
        return isLightTheme() ? Color.WHITE : ColorUtils.adjustBrightness(getBackgroundColor(), 0.08f);
    }

    public static int getStatusBarColor() {
        // 20% darker than the theme colour.
        return ColorUtils.adjustBrightness(getThemeColor(), -0.2f);
    }

    /**
     * amountOfB 0 gives a and 1 gives b; the result is always opaque.
     */
    private static int mix(int a, int b, float amountOfB) {
        return Color.rgb(
                Math.round(Color.red(a) * (1 - amountOfB) + Color.red(b) * amountOfB),
                Math.round(Color.green(a) * (1 - amountOfB) + Color.green(b) * amountOfB),
                Math.round(Color.blue(a) * (1 - amountOfB) + Color.blue(b) * amountOfB));
    }

    /**
     * The text size in sp, 10 to 30 (the settings' and the setup wizard's seek bars).
     */
    public static float getFontSize() {
        // 19 sp until the user sets a size.
        return getFloat("fontSize", 19f);
    }

    public static void setFontSize(int size) {
        // Stored as a float because getFontSize reads it with getFloat, which fails on an int.
        prefs.edit().putFloat("fontSize", size).apply();
    }

    // The learner

    /**
     * The level the learner chose, 1 to 5.
     */
    public static int getUserLevel() {
        return getInt("userLevel", 1);
    }

    /**
     * Past the last level the level starts again at 1.
     */
    public static void setUserLevel(int level) {
        // Any level outside 1-5 is stored as 1: 6 gives 1, and 0 gives 1.
        putInt("userLevel", level > 5 || level < 1 ? 1 : level);
    }

    /**
     * How often a word may have been asked and still be drawn first for a test.
     */
    public static int getTestMode() {
        // By default, words asked up to 1000 times may still be drawn first.
        return getInt("testMode", 1000);
    }

    public static boolean isPremium() {
        // Written by BillingHelper.queryPurchases after each successful query.
        return getBoolean("isPremium", false);
    }

    // Screen

    public static int getScreenWidth() {
        // Both sizes are 0 until init has run.
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }


    // Settings

    public static boolean canPlaySound() {
        return getBoolean("canPlaySound", true);
    }

    public static void setCanPlaySound(boolean value) {
        putBoolean("canPlaySound", value);
    }

    public static boolean canVibrate() {
        return getBoolean("canVibrate", true);
    }

    public static void setCanVibrate(boolean value) {
        putBoolean("canVibrate", value);
    }

    /**
     * The one-way search: the dictionary searches only from the primary language, with a flag
     * button to swap the direction.
     */
    public static boolean isWideLayout() {
        // The method name and the key differ; setOneWaySearch writes the same key.
        return getBoolean("oneWaySearch", false);
    }

    public static void setOneWaySearch(boolean value) {
        putBoolean("oneWaySearch", value);
    }

    public static boolean isStartWithDictionary() {
        return getBoolean("startWithDictionary", false);
    }

    public static void setStartWithDictionary(boolean value) {
        putBoolean("startWithDictionary", value);
    }

    public static boolean isNotificationsEnabled() {
        return getBoolean("showNotification", true);
    }

    public static void setShowNotification(boolean value) {
        putBoolean("showNotification", value);
    }

    public static int getShowRandomWords() {
        // Renaming this short key, or the one below, would lose stored values.
        return getInt("shRanWo", 1);
    }

    public static void setShowRandomWords(int value) {
        putInt("shRanWo", value);
    }

    public static int getShowRandomPhrases() {
        return getInt("shRanPh", 0);
    }

    public static void setShowRandomPhrases(int value) {
        putInt("shRanPh", value);
    }

    /**
     * The text-to-speech rate, 0 to 2 (1 is normal).
     */
    public static float getSpeechRate() {
        return getFloat("speechRate", 1f);
    }

    public static void setSpeechRate(float rate) {
        prefs.edit().putFloat("speechRate", rate).apply();
    }

    /**
     * The list the widget shows words from: -2 favorites, -1 all words, else a list id.
     */
    public static int getWidgetListId() {
        // setSelectedListId writes this key.
        return getInt("widgetListId", -1);
    }

    public static void setSelectedListId(int listId) {
        putInt("widgetListId", listId);
    }

    public static boolean isFavoritesSorted() {
        return getBoolean("favoritesSorted", false);
    }

    public static void setFavoritesSorted(boolean value) {
        putBoolean("favoritesSorted", value);
    }

    // App flow

    /**
     * True once the first import of the word list has succeeded.
     */
    public static boolean isSetupDone() {
        return getBoolean("setupDone", false);
    }

    public static void saveLastResult(Boolean imported) {
        // Only TRUE marks setup as done; null or false clears a mark that an earlier import set.
        putBoolean("setupDone", Boolean.TRUE.equals(imported));
    }

    /**
     * True once the phrase data has been downloaded and stored.
     */
    public static boolean isDictionaryInstalled() {
        return getBoolean("dictionaryInstalled", false);
    }

    /**
     * Records that the last lookup went from the primary language.
     */
    public static void markPrimary() {
        // markPrimary and markSecondary share one key, which is not set until the first lookup.
        putBoolean("lastLookupPrimary", true);
    }

    public static void markSecondary() {
        putBoolean("lastLookupPrimary", false);
    }
}
