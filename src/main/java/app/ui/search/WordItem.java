package app.ui.search;

/**
 * A phrase category: its id, its name (or, when that is empty, the key of its localised name) and
 * how many phrases it holds.
 */
public class WordItem {
    /**
     * Plain holder filled through setters. Every field starts at its default of 0 or null.
     */
    private int count;
    /**
     * Zero until setId is called.
     */
    private int id;
    private String name;
    private String dbCode;

    /**
     * @return The count
     */
    public int getCount() {
        // Set from outside; nothing here recounts it when the category's phrases change.
        return count;
    }

    public int getId() {
        return id;
    }

    /**
     * @return Name of this category
     */
    public String getName() {
        return name;
    }

    /**
     * @return Key of this category
     */
    public String getCode() {
        // Returns the value set by setCode.
        return dbCode;
    }

    /**
     * @param value The count
     */
    public void setCount(int value) {
        count = value;
    }

    /**
     * @param value Identifier of this category
     */
    public void setId(int value) {
        id = value;
    }

    /**
     * @param value Name of the category
     */
    public void setName(String value) {
        name = value;
    }

    /**
     * @param value Key of this category
     */
    public void setCode(String value) {
        // Stored as given, null included.
        dbCode = value;
    }

    /**
     * Package-private, so instances are built only inside this package.
     */
    WordItem() {
    }
}
