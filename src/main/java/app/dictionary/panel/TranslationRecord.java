/*
 * Holds one translation history entry: its two languages, the source text, the accumulated
 * translation text, a count, and the bookmarked and edited flags. All accessors are plain except
 * appendTranslation.
 */
package app.dictionary.panel;

import languages.Language;

public class TranslationRecord {
    private Language sourceLanguage;
    private Language targetLanguage;
    private String sourceText;
    /**
     * Starts empty rather than null, so appendTranslation can use isEmpty to decide whether a
     * separator is needed.
     */
    private String translation = "";

    private int count;
    private boolean bookmarked;
    /**
     * Starts false; TranslationCard sets it just before deleting the entry.
     */
    private boolean edited = false;

    // Unescapes HTML entities and appends the text on a new line
    void appendTranslation(String translation) {
        // Only these three entity forms are replaced; any other entity stays as written.
        translation = translation.replace("&#39;", "'");
        translation = translation.replace("&quot;", "\"");
        translation = translation.replace("&#10;", "\n");

        // The first piece gets no leading newline: appending "a" and then "b" to an empty record
        // gives "a\nb".
        if (!this.translation.isEmpty()) {
            this.translation += "\n";
        }

        this.translation += translation;
    }

    public Language getSourceLanguage() {
        return sourceLanguage;
    }

    public String getSourceText() {
        return sourceText;
    }

    public int getCount() {
        return count;
    }

    public Language getTargetLanguage() {
        return targetLanguage;
    }

    public String getTranslation() {
        return translation;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public void setSourceLanguage(Language sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTargetLanguage(Language targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
