/*
 * Callback that receives the new from and to languages when the direction changes.
 */
package helpers;

import languages.Language;

public interface DirectionChangedListener {
    void onDirectionChanged(Language from, Language to);
}
