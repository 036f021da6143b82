/*
 * Shows a clock symbol with the time since start as mm:ss, refreshed from a background Timer every
 * 200 ms and frozen in a Stopwatch on stop.
 */
package app.timer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bratenix.eflatoolkit.common.SymbolTextRow;

import symbols.Icon;

import app.clock.Stopwatch;

import java.util.Timer;
import java.util.TimerTask;

public class ElapsedTimeView extends SymbolTextRow {
    private boolean running = false;
    private Timer timer;
    private final Handler handler;
    private long startTime;
    private final Stopwatch elapsed;

    public ElapsedTimeView(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        this.setSymbol(Icon.Clock);
        elapsed = new Stopwatch();
        this.setText("00:00");
    }

    public void reset() {
        stop();
        start();
    }

    public void start() {
        if (!running) {
            running = true;
            // startTime and the Stopwatch are reset on every start, so reset counts again from
            // 00:00.
            startTime = System.currentTimeMillis();
            elapsed.setElapsedMillis(0L);
            timer = new Timer();

            TimerTask task = new TimerTask() {
                private void updateText() {
                    // An update still queued when stop ran leaves the frozen duration alone.
                    if (!running) return;
                    elapsed.setElapsedMillis(System.currentTimeMillis() - startTime);
                    setText(elapsed.format("mm:ss"));
                }
                @Override
                public void run() {
                    // The Timer runs on its own thread, so each tick posts to a main-looper
                    // Handler and the text changes only on the UI thread.
                    handler.post(this::updateText);
                }
            };

            timer.schedule(task, 0, 200);
        }
    }

    public void stop() {
        if (!running) {
            return;
        }

        running = false;
        long endTime = System.currentTimeMillis();
        // Records the exact stop time, so getElapsedTime holds the final duration even between 200
        // ms ticks.
        elapsed.setElapsedMillis(endTime - startTime);
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public Stopwatch getElapsedTime() {
        // Returns the live Stopwatch, which keeps changing while running.
        return elapsed;
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Stops the timer when the view leaves the window, so its thread stops posting updates.
        stop();
    }
}
