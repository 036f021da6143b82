/*
 * Holds one history entry: the word, its translation, two language codes, a database id, a status
 * and a deleted flag. fromResponse builds an entry from a lookup result and picks the translation
 * by score, while DictionaryHistoryDb fills the fields through the setters when it reads rows.
 */
package app.dictionary.history;

import dictionary.search.LookupResult;

import languages.Language;

public class HistoryItem {
    private int itemId;
    private int status;
    private String fromLanguage;
    private String toLanguage;
    private String word;
    private String translation;
    public boolean deleted = false;

    /**
     * A null result gives null; itemId stays 0 until a stored row's id is set.
     */
    public static HistoryItem fromResponse(LookupResult res) {
        if(res == null)
            return null;

        HistoryItem item = new HistoryItem();
        item.word = res.getEntry().getWord();
        item.fromLanguage = Language.toCode(res.getEntry().getLanguage());
        item.toLanguage = Language.toCode(res.getEntry().getOtherLanguage());
        item.translation = bestTranslation(res);
        return item;
    }

    /**
     * Only the first translation of each section is compared, and a strictly higher score wins, so
     * ties keep the earlier one. With scores 0.4, 0.9 and 0.9 the second section's text is chosen.
     * Any score above the starting -1 beats it, and no sections gives "".
     */
    static String bestTranslation(LookupResult response) {
        float bestScore = -1;
        String bestTranslation = "";
        for(int i = 0; i < response.getSections().length; i++) {
            if(response.getSections()[i].getTranslations()[0].getScore() > bestScore) {
                bestScore = response.getSections()[i].getTranslations()[0].getScore();
                bestTranslation = response.getSections()[i].getTranslations()[0].getText();
            }
        }
        return bestTranslation;
    }

    //region Properties
    public int getStatus() {
        return status;
    }

    public String getFromLanguage() {
        return fromLanguage;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTranslation() {
        return translation;
    }

    public String getToLanguage() {
        return toLanguage;
    }

    public String getWord() {
        return word;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFromLanguage(String fromLanguage) {
        this.fromLanguage = fromLanguage;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setToLanguage(String toLanguage) {
        this.toLanguage = toLanguage;
    }

    public void setWord(String word) {
        this.word = word;
    }
    //endregion

    @Override
    public String toString() {
        // Without a translation only the word is returned; otherwise the word, a CR LF line break,
        // a tab, then the translation.
        if(translation == null)
            return word;
        return word + "\r\n\t" + translation;
    }
}
