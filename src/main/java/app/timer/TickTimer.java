/*
 * Calls a TickListener on the main thread at a fixed period with the milliseconds since start. A
 * background Timer posts each tick through a main-looper Handler. start does nothing until a
 * listener is set, and a tick that finds no listener or a stopped timer stops it.
 */
package app.timer;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class TickTimer {
    private TickListener listener;
    private long period;
    private long startTime;
    private Timer timer;
    private Handler handler;
    private TimerTask task;
    private boolean running = false;

    public TickTimer() {
        // Default period is 1000 ms.
        this(1000);
    }

    public TickTimer(long period) {
        this.period = period;
    }

    private void tick() {
        // Clearing the listener while running makes the next tick stop the timer instead of
        // calling it.
        if(listener != null && running) {
            long time = System.currentTimeMillis() - startTime;
            listener.onTick(time);
        }
        else {
            stop();
        }
    }

    public void restart() {
        stop();
        start();
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public void setPeriod(long period) {
        this.period = period;
        // Restarting resets startTime, so the elapsed time passed to the listener starts again at
        // 0.
        if (running)
            restart();
    }

    public void start() {
        if (!running) {
            // Without a listener the timer is never started, and running stays false.
            if (listener == null) return;
            running = true;
            startTime = System.currentTimeMillis();
            timer = new Timer();
            handler = new Handler(Looper.getMainLooper());

            if(task != null)
                task.cancel();

            task = new  TimerTask() {
                private void runTick() {
                    tick();
                    if(timer == null && task != null)
                        task.cancel();
                }

                @Override
                public void run() {
                    handler.post(this::runTick);
                }
            };

            timer.schedule(task, 0, period);
        }
    }

    public void stop() {
        if (!running) {
            return;
        }

        running = false;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public interface TickListener {
        void onTick(long elapsedTime);
    }
}
