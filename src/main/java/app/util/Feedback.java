package app.util;

import utils.Prefs;

/**
 * The stars balance: earned in tests, games and rewarded ads, spent on lists, phrases, learning
 * stars and widget refreshes. The baseline is the balance last shown to the user, so the title
 * bar can tell how many stars were won since.
 */
public final class Feedback {

    /**
     * Balance of an install that has never saved one.
     */
    private static final int STARTING_STARS = 100;

    private Feedback() {
    }

    public static int getStars() {
        return Prefs.getInt("starsCount", STARTING_STARS);
    }

    /**
     * Adds stars; a negative amount (a test's score can be below zero) takes them off, but the
     * balance never drops under zero.
     */
    public static void addStars(int amount) {
        // Example: with 30 stars, addStars(-50) leaves 0, not -20.
        Prefs.putInt("starsCount", Math.max(0, getStars() + amount));
    }

    /**
     * Callers check the balance first; spending more than there is leaves zero.
     */
    public static void spendStars(int amount) {
        addStars(-amount);
    }

    public static int getBaseline() {
        // Before the first reset the baseline follows the balance, so nothing counts as won yet.
        return Prefs.getInt("starsBaseline", getStars());
    }

    /**
     * Moves the baseline to the current balance.
     */
    public static void reset() {
        Prefs.putInt("starsBaseline", getStars());
    }
}
