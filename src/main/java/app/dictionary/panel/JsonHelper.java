/*
 * Turns JSON text into the dictionary and translation objects used by the panel. deserialize maps
 * the optional "m", "s" and "y" arrays to senses, synonyms and tags, passing inner arrays to the
 * two private list parsers. readTranslation builds a TranslationRecord from a TranslationResult
 * whose words are each a separate JSON document. Each parse failure is logged through
 * Analytics.logError and becomes a null at the level where it was caught.
 */
package app.dictionary.panel;

import app.core.Analytics;

import dictionary.search.Sense;
import dictionary.search.LookupResult;
import dictionary.search.Translation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonHelper {
    public static LookupResult deserialize(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            LookupResult result = new LookupResult();

            // Each key is optional: an absent key leaves the matching LookupResult setter
            // uncalled.
            if (jsonObject.has("m")) {
                JSONArray meanings = (JSONArray) jsonObject.get("m");
                Sense[] senses = new Sense[meanings.length()];

                for (int i = 0; i < senses.length; i++) {
                    senses[i] = new Sense();

                    JSONObject proto = (JSONObject) meanings.get(i);

                    // A missing "t" defaults the type to 0, but "d" is required: without it get
                    // throws and the whole lookup returns null.
                    senses[i].setType(proto.has("t") ? proto.getInt("t") : 0);
                    senses[i].setTranslations(parseWordList((JSONArray) proto.get("d")));
                }

                result.setSenses(senses);
            }

            if (jsonObject.has("s")) {
                result.setSynonyms(parseStringList((JSONArray) jsonObject.get("s")));
            }

            if (jsonObject.has("y")) {
                result.setTags(parseStringList((JSONArray) jsonObject.get("y")));
            }

            return result;
        } catch (JSONException e) {
            Analytics.logError("JsonHelper.deserializeContent", e);
            return null;
        }
    }

    private static String[] parseStringList(JSONArray list) {
        try {
            // A JSONException is caught here, so a bad element makes only this list null, not the
            // enclosing result.
            String[] values = new String[list.length()];

            for (int i = 0; i < values.length; i++) {
                values[i] = list.getString(i);
            }

            return values;
        } catch (JSONException e) {
            Analytics.logError("JsonHelper.getStringList", e);
            return null;
        }
    }

    private static Translation[] parseWordList(JSONArray list) {
        try {
            Translation[] values = new Translation[list.length()];
            JSONObject object;

            for (int i = 0; i < values.length; i++) {
                object = (JSONObject) list.get(i);

                // "w" is required for each entry, while a missing "p" falls back to 0; the double
                // is narrowed to float for Translation.
                values[i] = new Translation(object.getString("w"), object.has("p") ? (float) object.getDouble("p") : 0);
            }

            return values;
        } catch (JSONException e) {
            Analytics.logError("JsonHelper.getWordDataList", e);
            return null;
        }
    }

    /**
     * Returns null when there are no words, or when any word lacks responseData.translatedText,
     * discarding text already appended. Otherwise each word's text is appended in order, one per
     * line: two words give "first\nsecond".
     */
    static TranslationRecord readTranslation(TranslationResult translation) {
        if (translation.getWords() == null || translation.getWords().length == 0) {
            return null;
        }

        TranslationRecord result = new TranslationRecord();

        result.setSourceLanguage(translation.getFromLanguage());
        result.setTargetLanguage(translation.getToLanguage());
        result.setSourceText(translation.getQuery());

        try {
            JSONObject payload;

            for (String j : translation.getWords()) {
                payload = new JSONObject(j);
                result.appendTranslation(payload.getJSONObject("responseData").getString("translatedText"));
            }
        } catch (JSONException e) {
            Analytics.logError("JsonHelper.readTranslate", e);
            return null;
        }

        return result;
    }
}
