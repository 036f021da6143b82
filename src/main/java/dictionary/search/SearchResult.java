package dictionary.search;

/**
 * A sentence of the shipped sentence pairs, in one language.
 */
public class SearchResult {

    /**
     * id comes from the first column of the sentence list. text is in one language only.
     */
    private final String id;
    private final String text;

    public SearchResult(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
