/*
 * Callback told whether the on-screen keyboard has opened or closed.
 */
package core;

public interface KeyboardListener {
    void onKeyboardStateChanged(boolean open);
}
