package dictionary.search;

/**
 * A dictionary result: the headword, its senses, and the ids of sentences that use it.
 */
public class LookupResult {

    private WordEntry entry;
    /**
     * A result whose senses were never set reports an empty array, not null.
     */
    private Sense[] senses = new Sense[0];
    private String[] synonyms;
    private String[] tags;
    private String[] samples;
    private TextStyle style;

    public WordEntry getEntry() {
        return entry;
    }

    public void setEntry(WordEntry entry) {
        this.entry = entry;
    }

    /**
     * Returns the senses given to setSenses.
     */
    public Sense[] getSections() {
        return senses;
    }

    public void setSenses(Sense[] senses) {
        this.senses = senses;
    }

    public void setSynonyms(String[] synonyms) {
        this.synonyms = synonyms;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * Ids of example sentences; null or empty when there are none.
     */
    public String[] getSamples() {
        return samples;
    }

    public void setSamples(String[] samples) {
        this.samples = samples;
    }

    public void setStyle(TextStyle style) {
        this.style = style;
    }
}
