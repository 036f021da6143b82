package app.quiz;

/**
 * A true-or-false card: a word with a meaning that matches it or not.
 */
class VerbForms {

    private String word;
    private String meaning;
    /**
     * True when the meaning belongs to the word, so "true" is the right answer only then.
     */
    private boolean matching;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public boolean isMatching() {
        return matching;
    }

    public void setMatching(boolean matching) {
        this.matching = matching;
    }
}
