package dictionary.search;

/**
 * One meaning of a headword: its word class (8 is a noun) and its translations, best first.
 */
public class Sense {

    /**
     * A numeric class id, 0 when the class name is unknown.
     */
    private int wordClass;
    private String note;
    private Translation[] translations;

    /**
     * Sets the same value that getWordClass reads.
     */
    public void setType(int wordClass) {
        this.wordClass = wordClass;
    }

    public int getWordClass() {
        return wordClass;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * The word class as text, such as "noun"; null when unknown.
     */
    public String getNote() {
        return note;
    }

    public void setTranslations(Translation[] translations) {
        this.translations = translations;
    }

    public Translation[] getTranslations() {
        return translations;
    }
}
