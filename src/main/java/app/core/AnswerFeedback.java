package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import utils.Prefs;

/**
 * Plays an answer's feedback, as the settings allow: a short tone (high for right, low for
 * wrong) and a buzz for a wrong answer.
 */
public class AnswerFeedback {

    private static final int TONE_MS = 150;
    private static final int BUZZ_MS = 120;

    private final Context context;
    private ToneGenerator tones;

    public AnswerFeedback(Context context) {
        this.context = context;
    }

    public void playAnswer(boolean correct) {
        if (Prefs.canPlaySound()) {
            // Made on the first sound and kept until release, at volume 80 of 100.
            if (tones == null) tones = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            tones.startTone(correct ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_PROP_NACK, TONE_MS);
        }
        if (!correct && Prefs.canVibrate()) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // The vibrator service can be absent, and then the buzz is skipped.
            if (vibrator != null) vibrator.vibrate(BUZZ_MS);
        }
    }

    public void release() {
        if (tones != null) tones.release();
        // After release, the next playAnswer makes a new tone generator.
        tones = null;
    }
}
