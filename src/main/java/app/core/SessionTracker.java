package app.core;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import utils.Prefs;

/**
 * Counts the answers of a practice session and adds them to the day's counts when the session
 * ends ("answersToday" and "correctToday", for the day in "answersDay").
 */
public class SessionTracker {

    private int answers;
    private int correct;

    public SessionTracker(Context context) {
        // Prefs must be ready before commit reads and writes the counts.
        Prefs.init(context);
    }

    public void recordAnswer(boolean isCorrect) {
        answers++;
        if (isCorrect) correct++;
    }

    public void commit() {
        // The day is in the device's time zone, and Locale.ROOT keeps its digits ASCII.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        // A new day, or none stored yet, clears both counts first. A session that passes midnight
        // counts toward the day it ends.
        if (!today.equals(Prefs.getString("answersDay", ""))) {
            Prefs.putString("answersDay", today);
            Prefs.putInt("answersToday", 0);
            Prefs.putInt("correctToday", 0);
        }
        Prefs.putInt("answersToday", Prefs.getInt("answersToday", 0) + answers);
        Prefs.putInt("correctToday", Prefs.getInt("correctToday", 0) + correct);
        // Cleared so a second commit does not add the same answers again.
        answers = 0;
        correct = 0;
    }
}
