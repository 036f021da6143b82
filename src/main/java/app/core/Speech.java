/*
 * Wraps one shared Android TextToSpeech engine behind static methods: init creates the engine
 * asynchronously, and so does a speak that fails with NOT_OPENED; speakWithRate picks a locale and
 * speaks; SpeechResult turns each non-success status into a dialog title and message. Locale
 * choice goes through normalizeLanguage, then a two-slot cache of recently used locales, then an
 * accent saved in Prefs for that language. Every method shares the engine field, which is reset to
 * null when initialization fails, so the next speak reports NOT_OPENED and tries again.
 */
package app.core;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;

import app.ui.ConfirmDialog;
import utils.Prefs;
import utils.StringUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public abstract class Speech {
    public enum SpeechStatus {
        NOT_INSTALL,
        NOT_OPENED,
        SUCCESS,
        LANG_MISSING_DATA,
        LANG_NOT_SUPPORTED,
        ERROR
    }
    private static TextToSpeech engine;
    private static String lastText = "";
    /**
     * Two-slot cache of locales in use; findLocale and rememberLocale fill the first empty slot,
     * and once both are taken findLocale adds nothing more.
     */
    private static final Locale[] installedLocales = new Locale[2];

    /**
     * Only consulted by isSupportedLanguage, which picks the wording of the not-supported message.
     */
    private static final String[] supportedLanguages = new String[]{"en","fr","es","de","pt","it","ar","cs","da","el","zh","bg","hu","id","nl","no","nb","pl","ru","ro","sk","sv","tr","uk","ko","fi","hi","ms","lv","ja","tl","fil","et","bn","km","ne","si","th","vi"};

    public static void shutdown() {
        if(engine != null) {
            engine.stop();
            engine.shutdown();
            engine = null;
        }
    }

    public static Locale findLocale(String langCode) {
        langCode = normalizeLanguage(langCode);
        // Check available locales
        Locale locale = null;
        for (Locale localeX: installedLocales) {
            // Matches on language alone, so a cached en_GB satisfies a request for "en".
            if(localeX != null && langCode.equals(localeX.getLanguage())) {
                locale = localeX;
                break;
            }
        }
        // Use the saved accent for this language, if any.
        if(locale == null) {
            String pref = Prefs.getString("accentFor-" + langCode, "");
            String [] accent = StringUtils.split(pref, '_');
            // A saved pref such as "pt_BR" gives new Locale("pt","BR"); a pref that doesn't split
            // into exactly two parts gives a language-only locale.
            if(accent.length == 2)
                locale = new Locale(accent[0], accent[1]);
            else
                locale = new Locale(langCode);

            // Remember languages
            for(int i=0; i<installedLocales.length;i++) {
                if (installedLocales[i] == null) {
                    installedLocales[i] = locale;
                    break;
                }
            }
        }
        return locale;
    }

    public static String normalizeLanguage(String langCode) {
        // Maps "no" to "nb" and "tl" to "fil", matching the codes used in the cache and prefs; any
        // other value, null included, is returned unchanged.
        if("no".equals(langCode))
            return "nb";

        return "tl".equals(langCode) ? "fil" : langCode;
    }

    public static ArrayList<Locale> getInstalledLanguages() {
        // Returns null when there is no engine or it lists no voices; if an exception is thrown
        // part way, the error is logged and the locales gathered so far are returned.
        if(engine == null) return null;
        ArrayList<Locale> locales = null;
        try {
            Set<Voice> voices = engine.getVoices();
            if (voices == null || voices.size() == 0) return null;

            // Array
            Voice[] voicesx = new Voice[voices.size()];
            voices.toArray(voicesx);

            // Lists
            ArrayList<String> langNames = new ArrayList<>();
            locales = new ArrayList<>();
            for (int i = 0; i < voicesx.length; i++) {
                Voice voice = voicesx[i];
                // Skips voices flagged as not installed and keeps one locale per display name, so
                // several en_US voices yield a single entry.
                if (!voice.getFeatures().contains("notInstalled") && !langNames.contains(voice.getLocale().getDisplayName())) {
                    langNames.add(voice.getLocale().getDisplayName());
                    locales.add(voice.getLocale());
                }
            }
        } catch (Exception ex) {
            Analytics.logError("TTSHelper.getInstalledLangs", ex);
        }
        return locales;
    }

    public static void init(Context context, final Locale locale) {
        if (engine == null) {
            // Does nothing if an engine exists; the language is applied only in onInitLocale,
            // after the engine reports its status.
            engine = new TextToSpeech(context, status -> onInitLocale(locale, status), "com.google.android.tts");
        }
    }

    private static void initWithRetry(View view, String text, String langCode) {
        if (engine == null) {
            // The init callback repeats the speak that failed with NOT_OPENED, so the text is
            // spoken once the engine is ready.
            engine = new TextToSpeech(view.getContext(), status -> onInstallResult(view, text, langCode, status), "com.google.android.tts");
        }
    }

    public static boolean isSupportedLanguage(String langCode) {
        for (String language : Speech.supportedLanguages) {
            if (language.equals(langCode))
                return true;
        }
        return false;
    }

    private static void onInstallResult(View view, String text, String langCode, int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                // engine is non-null here, so speak cannot return NOT_OPENED and initWithRetry is
                // not reached again.
                speakOrShowError(view, text, langCode);
            }
            else {
                // Clearing the engine lets a later speak report NOT_OPENED and retry
                // initialization.
                engine = null;
                ConfirmDialog.showDialog(view, "Cannot connect to the text-to-speech engine!", "Make sure you have an active text-to-speech engine installed on your device.");
            }
        }
        catch (Exception exc) {
            engine = null;
            Analytics.logError("TTSHelper.install.1", exc);
        }
    }

    private static void onInitLocale(Locale locale, int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                engine.setLanguage(locale);
            }
            else {
                engine = null;
            }
        }
        catch (Exception exc) {
            engine = null;
            Analytics.logError("TTSHelper.install.2", exc);
        }
    }

    public static void rememberLocale(Locale locale) {
        // Store the country as favorite
        Prefs.putString("accentFor-" + locale.getLanguage(), locale.getLanguage() + "_" + locale.getCountry());
        for(int i=0; i<installedLocales.length;i++) {
            if (installedLocales[i] == null || installedLocales[i].getLanguage().equals(locale.getLanguage())) {
                installedLocales[i] = locale;
                break;
            }
        }
    }

    private static SpeechStatus speakText(String text) {
        if (TextToSpeech.SUCCESS == engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, null)) {
            return SpeechStatus.SUCCESS;
        } else {
            return SpeechStatus.ERROR;
        }
    }

    public static SpeechResult speak(String text, String langCode) {
        return speakWithRate(text, langCode, Prefs.getSpeechRate());
    }

    public static SpeechResult speakWithRate(String text, String langCode, float rate) {
        langCode = normalizeLanguage(langCode);
        if (engine == null) {
            return new SpeechResult(SpeechStatus.NOT_OPENED, langCode);
        }
        // Repeating the text currently being spoken works as a toggle: speech stops and SUCCESS is
        // returned without speaking again.
        if (lastText.equals(text) && engine.isSpeaking()) {
            engine.stop();
            return new SpeechResult(SpeechStatus.SUCCESS, langCode);
        }
        else {
            // lastText changes before the language check, so it is updated even when setLanguage
            // then fails.
            lastText = text;
            engine.setSpeechRate(rate);
            Locale locale = findLocale(langCode);
            // Missing data or an unsupported language returns early; any other result goes on to
            // speak with QUEUE_FLUSH, dropping anything still queued.
            int langResult = engine.setLanguage(locale);
            if (TextToSpeech.LANG_MISSING_DATA == langResult) {
                return new SpeechResult(SpeechStatus.LANG_MISSING_DATA, langCode);
            } else if (TextToSpeech.LANG_NOT_SUPPORTED == langResult) {
                return new SpeechResult(SpeechStatus.LANG_NOT_SUPPORTED, langCode);
            } else {
                SpeechStatus speechStatus = speakText(text);
                return new SpeechResult(speechStatus, langCode);
            }
        }
    }

    public static void speakOrShowError(View view, String text, String langCode) {
        langCode = normalizeLanguage(langCode);
        SpeechResult result = speak(text, langCode);
        if(result.getStatus() != SpeechStatus.SUCCESS) {
            // NOT_OPENED starts engine creation, whose callback speaks the text; every other
            // failure is shown as a dialog with the result's title and message.
            if (result.getStatus() == SpeechStatus.NOT_OPENED)
                initWithRetry(view, text, langCode); // will speak automatically
            else {
                ConfirmDialog.showDialog(view,
                        result.title != null ? result.title : "Error!",
                        result.message != null ? result.message : "Unknown error.");
            }
        }
    }

    public static class SpeechResult {
        private String title, message;
        private SpeechStatus status;

        private SpeechResult(SpeechStatus status, String langCode) {
            this.status = status;

            // Only failures get text; a SUCCESS result keeps null title and message.
            if (status != SpeechStatus.SUCCESS) {
                Locale locale = new Locale(langCode);
                switch (status) {
                    case NOT_OPENED:
                        title = "Cannot connect to the text-to-speech engine!";
                        message = "Make sure you have an active text-to-speech engine installed on your device.";
                        break;
                    case ERROR:
                        title = "ERROR!";
                        message = "The text-to-speech engine cannot work.";
                        break;
                    case NOT_INSTALL:
                        title = "NO TTS Engine!";
                        message = "Could not find a text-to-speech engine installed on the device.";
                        break;
                    case LANG_MISSING_DATA:
                        title = "Missing Data!";
                        message = "Please install the language data or connect to the internet. Language: " + locale.getDisplayName();
                        break;
                    case LANG_NOT_SUPPORTED:
                        // An unsupported language is reclassified: no engine means NOT_OPENED, and
                        // no default engine means NOT_INSTALL; only otherwise does the status stay
                        // LANG_NOT_SUPPORTED.
                        if (engine == null) {
                            this.status = SpeechStatus.NOT_OPENED;
                            title = "Cannot Connect to Engine!";
                            message = "Cannot connect to the text-to-speech engine.";
                        }
                        else {
                            if (engine.getDefaultEngine() == null) {
                                this.status = SpeechStatus.NOT_INSTALL;
                                title = "NO TTS Engine!";
                                message = "Could not find a text-to-speech engine installed on the device.";
                            }
                            else {
                                title = "Language is not Supported!";
                                // Codes in supportedLanguages get a message naming the default
                                // engine and the language in English; other codes get a generic
                                // message with the language's display name.
                                if (isSupportedLanguage(langCode))
                                    message = engine.getDefaultEngine() + " text-to-speech engine does not support " + locale.getDisplayName(new Locale("en")) + " language. Please go to Play Store and install Google Text-to-Speech application.";
                                else
                                    message = "This language is not supported. Language: " + locale.getDisplayName();
                            }
                        }
                        break;
                }
            }
        }

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }

        public SpeechStatus getStatus() {
            return status;
        }
    }
}
