/*
 * Callback that receives the new primary and secondary languages after each change.
 */
package core;

import languages.Language;

public interface LanguageListener {
    void onLanguageChanged(Language primary, Language secondary);
}
