/*
 * Holds one training pair: two words with their language codes, the asking and correct counters,
 * and the memorized and bookmark flags that TrainingDBHelper stores. The answered flag lives only
 * on the object. It starts false, markAnswered sets it, and the database code neither reads nor
 * writes it.
 */
package com.bratenix.dictionarylibrary.training;

public class TrainingItem {
    /**
     * Database row id; 0 on an object that was never loaded.
     */
    private int itemId;

    private String word1;
    private String word2;
    private String langCode1;
    private String langCode2;

    private int askingCount;
    private int correctCount;
    private boolean answered;
    private boolean memorized;
    private boolean hasBookmark;

    public TrainingItem() {
        answered = false;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean getAnswered() { return answered; }

    public String getLangCode1() {
        return langCode1;
    }

    public String getLangCode2() {
        return langCode2;
    }

    /**
     * getAskingCount, getCorrectCount, setItemId and setCorrectCount are package-private, so only
     * this package can read the counters or change the id and correct count.
     */
    int getAskingCount() {
        return askingCount;
    }

    int getCorrectCount() {
        return correctCount;
    }

    public String getWord1() {
        return word1;
    }

    public String getWord2() {
        return word2;
    }

    public boolean getHasBookmark() {
        return hasBookmark;
    }

    public boolean getMemorized() {
        return memorized;
    }

    public void setHasBookmark(boolean value) {
        hasBookmark = value;
    }

    void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void markAnswered() {
        answered = true;
    }

    public void setMemorized(boolean memorized) {
        this.memorized = memorized;
    }

    public void setLangCode1(String langCode1) {
        this.langCode1 = langCode1;
    }

    public void setLangCode2(String langCode2) {
        this.langCode2 = langCode2;
    }

    public void setAskingCount(int askingCount) {
        this.askingCount = askingCount;
    }

    void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public void setWord1(String word1) {
        this.word1 = word1;
    }

    public void setWord2(String word2) {
        this.word2 = word2;
    }
}
