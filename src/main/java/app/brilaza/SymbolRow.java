/*
 * Lays out the bottom bar: a horizontal row of cells aligned right, and a "more" SymbolCell pinned
 * at the right edge. A right margin on the row equal to one column keeps the cells to the left of
 * that button. Widths come from SymbolPanel.columnWidth, read at construction and again in
 * refreshWidths. setExpanded switches the root between 72 dp and a collapsed height, and does not
 * expand while the row has no cells.
 */
package app.brilaza;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import symbols.Icon;
import utils.DimensionUtils;
import utils.Prefs;

class SymbolRow {
	private final Context context;
	private final RelativeLayout root;
	private final LinearLayout itemsRow;
	private final SymbolCell moreButton;
	private MoreClickListener moreListener;
	private boolean expanded = false;
	// 0 keeps the full bar height when collapsed, any other value a slim bar
	private int collapseMode;

	SymbolRow(Context context) {
		this.context = context;

		// root container
		root = new RelativeLayout(context);
		root.setClickable(true);
		// An opaque background, with root clickable, so touches on empty parts of the bar stop
		// here.
		root.setBackgroundColor(Prefs.getBackgroundColor());

		// items row
		RelativeLayout.LayoutParams itemsParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		itemsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// A right margin of one column leaves room for the more button, which is also
		// right-aligned.
		itemsParams.setMargins(0, 0, SymbolPanel.columnWidth, 0);
		itemsRow = new LinearLayout(context);
		itemsRow.setOrientation(LinearLayout.HORIZONTAL);
		itemsRow.setLayoutParams(itemsParams);

		// "more" button
		RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// 72 dp, the same height SymbolPanel gives each cell.
		moreParams.height = DimensionUtils.dpToPx(context, 72);
		moreParams.width = SymbolPanel.columnWidth;
		moreButton = new SymbolCell(context);
		// The more button gets no tag and is not in itemsRow, so findItem never returns it.
		moreButton.setSymbol(Icon.ThreePointsHori);
		moreButton.setLayoutParams(moreParams);
		moreButton.setOnClickListener(v -> onMoreClick(v));

		root.addView(itemsRow);
		// Added last, so it is drawn above the items row where the two overlap.
		root.addView(moreButton);
	}

	private void onMoreClick(View v) {
		// Nothing happens if no listener has been set.
		if (moreListener != null)
			moreListener.onClick();
	}

	void addCell(SymbolCell cell) {
		itemsRow.addView(cell);
	}

	/**
	 * Call this only after SymbolPanel.columnWidth has been updated. The more button, the row
	 * margin and every cell are reset to the new width, and setting their params again makes them
	 * lay out.
	 */
	void refreshWidths() {
		moreButton.getLayoutParams().width = SymbolPanel.columnWidth;
		moreButton.setLayoutParams(moreButton.getLayoutParams());
		((RelativeLayout.LayoutParams)itemsRow.getLayoutParams()).rightMargin = SymbolPanel.columnWidth;
		itemsRow.setLayoutParams(itemsRow.getLayoutParams());
		for (int i = 0; i < itemsRow.getChildCount(); i++) {
			itemsRow.getChildAt(i).getLayoutParams().width = SymbolPanel.columnWidth;
			itemsRow.getChildAt(i).setLayoutParams(itemsRow.getChildAt(i).getLayoutParams());
		}
	}

	public View getView() {
		return root;
	}

	public int getViewId() {
		return root.getId();
	}

	public SymbolView findItem(String tag) {
		for (int i = 0; i < itemsRow.getChildCount(); i++) {
			// Each child needs a non-null tag or equals throws. With duplicate tags, the first
			// from the left wins.
			if (itemsRow.getChildAt(i).getTag().equals(tag))
				return (SymbolView) itemsRow.getChildAt(i);
		}
		return null;
	}

	public void collapse() {
		// Uses 42 dp when collapseMode is 0, otherwise 24 dp.
		root.getLayoutParams().height = DimensionUtils.dpToPx(context, collapseMode == 0 ? 42.0F : 24.0F);
		root.setLayoutParams(root.getLayoutParams());
		expanded = false;
	}

	public void setViewId(int viewId) {
		root.setId(viewId);
	}

	public void setExpanded(boolean newState) {
		if (expanded == newState)
			return;
		// A request to expand with no cells does nothing and leaves expanded false, so a later
		// request will try again.
		if (newState && itemsRow.getChildCount() > 0)
			expand();
		else if (!newState)
			collapse();
	}

	public void setLayoutParams(ViewGroup.LayoutParams params) {
		root.setLayoutParams(params);
	}

	void setOnMoreListener(MoreClickListener listener) {
		moreListener = listener;
	}

	public interface MoreClickListener {
		void onClick();
	}

	public void expand() {
		if (itemsRow.getChildCount() == 0)
			return;
		// 72 dp fits a full-height cell.
		root.getLayoutParams().height = DimensionUtils.dpToPx(context, 72.0F);
		root.setLayoutParams(root.getLayoutParams());
		expanded = true;
	}
}
