/*
 * Callback that SymbolPanel calls with the clicked cell or list item and its tag as a string.
 */
package app.brilaza;

public interface SymbolSelectionListener {
	void onSymbolSelected(SymbolView cell, String tag);
}
