/*
 * Wraps the platform SpeechRecognizer behind a four-call listener. The constructor reports ready,
 * and startListening reports busy and starts a free-form recognition in the given language. The
 * recognizer's error or results callback then reports ready before passing on a message or the
 * candidates. The recognizer is created on the first start and reused; release destroys it, and a
 * later start builds a new one.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Speech input for the speaking questions: ready, busy while listening, then the recognised
 * candidates or an error, after which it is ready again.
 */
public class SpeechInput {

    public interface Listener {
        void onReady();

        void onBusy();

        void onError(String message);

        void onResult(ArrayList<String> matches);
    }

    private final Context context;
    private final String language;
    private final Listener listener;
    private SpeechRecognizer recognizer;

    public SpeechInput(Context context, String language, Listener listener) {
        this.context = context;
        this.language = language;
        this.listener = listener;
        // Called before the constructor returns, so the listener must already be able to update
        // its views at that point.
        listener.onReady();
    }

    public void startListening() {
        // Created lazily on the first start and kept for later tries, so the anonymous recognition
        // listener is attached only once per recognizer.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onReadyForSpeech(Bundle params) {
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
                }

                @Override
                public void onError(int error) {
                    // Ready is reported first, then the message. A no-match error becomes "?", and
                    // any other error becomes the text "Error " followed by the platform's numeric
                    // code.
                    listener.onReady();
                    listener.onError(error == SpeechRecognizer.ERROR_NO_MATCH ? "?" : "Error " + error);
                }

                @Override
                public void onResults(Bundle results) {
                    listener.onReady();
                    ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    // When the bundle has no candidate list, the listener hears only ready.
                    if (matches != null) listener.onResult(matches);
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                }

                @Override
                public void onEvent(int eventType, Bundle params) {
                }
            });
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        // Asks for up to five candidates, which onResult passes on as the list.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        listener.onBusy();
        recognizer.startListening(intent);
    }

    /**
     * Stops listening; ready for the next try.
     */
    public void onPause() {
        // Ready is reported here directly, whether or not a recognition was running when cancel
        // was called.
        if (recognizer != null) recognizer.cancel();
        listener.onReady();
    }

    public void release() {
        // After destroy the field is cleared, so a later startListening creates and wires a fresh
        // recognizer.
        if (recognizer != null) recognizer.destroy();
        recognizer = null;
    }
}
