package nativeads;

/**
 * An interface for objects that expose a title, with listener types for load completion and title
 * changes.
 */
public interface Titled {

    public interface LoadListener {
        void onLoaded(Titled titled);
    }

    String getTitle();

    public interface TitleListener {
        void onTitleChanged(Titled titled, String title);
    }
}
