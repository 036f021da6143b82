package app.brilaza;

/**
 * Marks a listener that a SymbolPanel keeps for its owner.
 */
public interface PanelStateListener {
}
