/*
 * The shared interface of SymbolCell and SymbolListItem; getTag and setEnabled are met by their
 * View methods.
 */
package app.brilaza;

import symbols.Icon;

public interface SymbolView {
	int getDefaultForeground();

	Icon getSymbol();

	Object getTag();

	void setEnabled(boolean b);

	void setForeground(int val);

	void setSymbol(Icon symbol);

	void setText(String text);
}
