/*
 * Wraps one platform SpeechRecognizer and turns its events into four callbacks: listening started
 * when ready for speech; stopped at end of speech, on error or on results; a status text on
 * errors; and the recognized phrases. startListening builds a free-form request in the current
 * language, and destroy releases the recognizer, which is not used again after that.
 */
package helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Speech input in one language over the platform's speech recognizer.
 */
public class VoiceRecognizer {

    public interface RecognitionCallback {
        void onListeningStarted();

        void onListeningStopped();

        /**
         * Gets the recognizer's candidate strings, never an empty or null list.
         */
        void onResults(ArrayList matches);

        void onStatusMessage(String statusMessage);
    }

    private final SpeechRecognizer recognizer;
    private final RecognitionCallback callback;
    /**
     * Read only when startListening builds its request, so setLanguage takes effect from the next
     * start.
     */
    private String language;

    public VoiceRecognizer(Context context, String language, RecognitionCallback callback) {
        this.language = language;
        this.callback = callback;
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
                callback.onListeningStarted();
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
                callback.onListeningStopped();
            }

            @Override
            public void onError(int error) {
                callback.onListeningStopped();
                // No match and speech timeout both report a bare "?"; any other code is shown as
                // its number, so code 5 gives "Error 5".
                callback.onStatusMessage(error == SpeechRecognizer.ERROR_NO_MATCH
                        || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT ? "?" : "Error " + error);
            }

            @Override
            public void onResults(Bundle results) {
                ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // Listeners may hear onListeningStopped twice in one session, once from end of
                // speech and again here.
                callback.onListeningStopped();
                if (matches != null && !matches.isEmpty()) callback.onResults(matches);
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void startListening() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        // Up to five alternatives, which reach onResults as the matches list.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        recognizer.startListening(intent);
    }

    public void destroy() {
        recognizer.destroy();
    }
}
