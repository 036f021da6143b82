package dictionary.search;

/**
 * One translation of a sense, with its share of the sense's usage in percent.
 */
public class Translation {

    private final String text;
    /**
     * A percentage of the sense's usage, so 40 means 40%, not 0.4.
     */
    private final float score;

    public Translation(String text, float score) {
        this.text = text;
        this.score = score;
    }

    public String getText() {
        return text;
    }

    public float getScore() {
        return score;
    }
}
