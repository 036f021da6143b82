/*
 * Stand-in for the work logger that the library fragment app.scheduler.DelayedWorkTracker calls;
 * it hands on to androidx.work.Logger.
 */
package workmanager;

public final class Logger {

    private static final Logger INSTANCE = new Logger();

    public static String createTag(String name) {
        return androidx.work.Logger.tagWithPrefix(name);
    }

    public static Logger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        androidx.work.Logger.get().debug(tag, message);
    }
}
