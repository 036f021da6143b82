package app.quiz3;

/**
 * State shared by the Learning tab and the learning page.
 */
public final class AppState {

    /**
     * The index of the star the learning page shows.
     */
    public static int selectedStar;

    /**
     * Set when a star's progress or state changed, so the Learning tab reloads.
     */
    public static boolean starsChanged;

    /**
     * Only static state: it lasts as long as the process and starts again at 0 and false in a new
     * one.
     */
    private AppState() {
    }
}
