/*
 * Called with the new value of shown after an overlay is attached or removed.
 */
package app.ui;

public interface VisibilityListener {
	void onVisibilityChanged(boolean shown);
}
