/*
 * Holds the outcome of one translation request: the query text, the resulting words, the source
 * and target languages, any error raised and whether the request finished. All fields are final
 * and set only by the constructor, so a result never changes once built.
 */
package app.dictionary.panel;

import languages.Language;

class TranslationResult {

    private final String query;
    private final String[] words;
    private final Language fromLanguage;
    private final Language toLanguage;
    private final Exception error;
    private final boolean complete;

    TranslationResult(String query, String[] words, Language fromLanguage, Language toLanguage, Exception error, boolean completed) {
        this.query=query;
        this.words=words;
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
        this.error = error;
        this.complete = completed;
    }

    public boolean isComplete() {
        return complete;
    }

    public Exception getError() { return error; }

    public Language getFromLanguage() {
        return fromLanguage;
    }

    String[] getWords() {
        return words;
    }

    public String getQuery() {
        return query;
    }

    public Language getToLanguage() {
        return toLanguage;
    }

}
