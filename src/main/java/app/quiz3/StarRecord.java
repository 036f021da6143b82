package app.quiz3;

import android.content.Context;

/**
 * One star of the learning path. A star is open once bought (or granted to a premium user); its
 * progress counts the finished stages, and it is completed after the last of the eleven.
 */
public class StarRecord {

    public static final int STAGE_COUNT = 11;

    private final int index;
    private final int cost;
    private boolean open;
    private boolean granted;
    private int progress;

    public StarRecord(int index, int cost, boolean open, boolean granted, int progress) {
        this.index = index;
        this.cost = cost;
        this.open = open;
        this.granted = granted;
        this.progress = progress;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Stars needed to open this star.
     */
    public int getCost() {
        return cost;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * True when the star was opened for free by the premium version.
     */
    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Capped at STAGE_COUNT, so 12 stores 11 and the star stays completed.
        this.progress = Math.min(progress, STAGE_COUNT);
    }

    public boolean isCompleted() {
        // Uses >= because the constructor takes a stored progress as given, without the cap.
        return progress >= STAGE_COUNT;
    }

    /**
     * Makes the stars of a new path: the first is open and free, each later one costs 50 stars
     * more than the one before it.
     */
    public static class StarFactory {

        public StarFactory(Context context) {
        }

        public StarRecord create(int index) {
            // The cost is 50 times the index: star 0 is free and open, and star 3 costs 150. No
            // star starts granted or with progress.
            return new StarRecord(index, 50 * index, index == 0, false, 0);
        }
    }
}
