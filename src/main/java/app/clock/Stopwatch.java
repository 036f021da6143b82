package app.clock;

import java.util.Locale;

/**
 * A span of milliseconds: a measured duration, or, from getInstance, the time since the epoch.
 */
public class Stopwatch {

    private long millis;

    /**
     * A Stopwatch holding the current time, like Calendar.getInstance().
     */
    public static Stopwatch getInstance() {
        Stopwatch now = new Stopwatch();
        now.setElapsedMillis(System.currentTimeMillis());
        return now;
    }

    public void setElapsedMillis(long millis) {
        this.millis = millis;
    }

    public long getCurrentTime() {
        return millis;
    }

    public int getTotalSeconds() {
        return (int) (millis / 1000);
    }

    /**
     * The span as text: "mm" is the whole minutes and "ss" the seconds left over, each two digits
     * wide; other characters stay as they are.
     */
    public String format(String pattern) {
        // Whole seconds only, and minutes do not wrap at 60: 125000 ms with "mm:ss" gives "02:05",
        // and 3725000 ms gives "62:05".
        long seconds = millis / 1000;
        return pattern.replace("mm", String.format(Locale.ROOT, "%02d", seconds / 60))
                .replace("ss", String.format(Locale.ROOT, "%02d", seconds % 60));
    }
}
