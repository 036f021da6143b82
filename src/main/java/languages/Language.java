package languages;

import java.util.Locale;

import com.bratenix.araespfree.R;

/**
 * The languages of the app's pair.
 */
public enum Language {
    ARABIC("ar", "Arabic", new Locale("ar", "SA"), R.drawable.flag_ar),
    SPANISH("es", "Spanish", new Locale("es", "ES"), R.drawable.flag_es);

    private final String code;
    private final String name;
    private final Locale locale;
    private final int flagResource;

    Language(String code, String name, Locale locale, int flagResource) {
        this.code = code;
        this.name = name;
        this.locale = locale;
        this.flagResource = flagResource;
    }

    /**
     * The language with this ISO 639-1 code, or null when the pair has none.
     */
    public static Language fromCode(String code) {
        // The match is exact and case-sensitive: "AR" and null both give null.
        for (Language language : values()) {
            if (language.code.equals(code)) return language;
        }
        return null;
    }

    /**
     * The language's code, as it is stored with saved words.
     */
    public static String toCode(Language language) {
        // language must not be null.
        return language.code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The English name, which is also the key of the localised name.
     */
    public String getName() {
        return name;
    }

    public Locale getLocale() {
        return locale;
    }

    public int getFlagResource() {
        return flagResource;
    }
}
