/*
 * Row with a question-mark symbol that shows a count as "count/total".
 */
package app.ui2;

import android.content.Context;

import symbols.Icon;

import com.bratenix.eflatoolkit.common.SymbolTextRow;

public class CountLabel extends SymbolTextRow {
	private int count;

	public CountLabel(Context context) {
		super(context);
		setSymbol(Icon.QuestionMark);
	}

	/**
	 * Only count is stored: (3, 10) shows "3/10" and getCount returns 3.
	 */
	public void setCountOutOf(int count, int totalCount) {
		this.count = count;
		setText(this.count + "/" + totalCount);
	}

	public int getCount() {
		return count;
	}

}
