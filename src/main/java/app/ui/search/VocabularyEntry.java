package app.ui.search;

import utils.StringUtils;

/**
 * Holds one vocabulary pair: two languages, their words, a level, an id and
 * hidden/learned/favorite flags, through plain getters and setters. parse builds an entry from a
 * delimited string.
 */
public class VocabularyEntry {

    private String fromLang;
    private String toLang;
    private String fromWord;
    private String toWord;
    private int level;
    private int wordId;
    private boolean hidden;
    private boolean learned;
    private boolean favorite;
    /**
     * A public field that is never set by parse. It starts false on every new entry.
     */
    public boolean selected = false;

    VocabularyEntry() {

    }

    // piece has the form "lang=word|lang=word|level"; the side whose language
    // equals selected becomes the "from" side
    public static VocabularyEntry parse(String piece, String selected) {
        // Splits on '|' and then each side on '='. For example, "en=dog|de=Hund|3" with selected
        // "de" gives from de/Hund, to en/dog, level 3. Any selected value not equal to the first
        // language makes the second pair the "from" side. Fewer parts than expected raise an index
        // exception, and a non-numeric level raises NumberFormatException. The word id and flags
        // keep their defaults (0 and false).
        VocabularyEntry entry = new VocabularyEntry();

        String[] all = StringUtils.split(piece, '|');
        String[] p1 = StringUtils.split(all[0], '=');
        String[] p2 = StringUtils.split(all[1], '=');

        if (selected.equals(p1[0])) {
            entry.setFromLang(p1[0]);
            entry.setFromWord(p1[1]);
            entry.setToLang(p2[0]);
            entry.setToWord(p2[1]);
        } else {
            entry.setFromLang(p2[0]);
            entry.setFromWord(p2[1]);
            entry.setToLang(p1[0]);
            entry.setToWord(p1[1]);
        }
        entry.setLevel(Integer.parseInt(all[2]));

        return entry;
    }

    public int getLevel() {
        return level;
    }

    public int getWordId() {
        return wordId;
    }

    public String getFromLang() {
        return fromLang;
    }

    public String getToLang() {
        return toLang;
    }

    public String getFromWord() {
        return fromWord;
    }

    public String getToWord() {
        return toWord;
    }

    public boolean getLearned() {
        return learned;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setLearned(boolean flag) {
        learned = flag;
    }

    public void setFavorite(boolean flag) {
        favorite = flag;
    }

    public void setLevel(int value) {
        level = value;
    }

    public void setWordId(int value) {
        wordId = value;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    public void setFromLang(String value) {
        fromLang = value;
    }

    public void setToLang(String value) {
        toLang = value;
    }

    public void setFromWord(String value) {
        fromWord = value;
    }

    public void setToWord(String value) {
        toWord = value;
    }
}
