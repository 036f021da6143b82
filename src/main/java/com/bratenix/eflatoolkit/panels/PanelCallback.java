package com.bratenix.eflatoolkit.panels;

import app.brilaza.PanelStateListener;

/**
 * State listener handed to the symbol panel; keeps the owning panel.
 */
public final class PanelCallback implements PanelStateListener {
    /**
     * Kept public so the symbol panel callback can reach the owning panel.
     */
    public final BasePanel panel;
    public PanelCallback(final BasePanel panel) {
        this.panel = panel;
    }
}
