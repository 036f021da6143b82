/*
 * Builds a bottom-anchored panel. A SymbolRow holds SymbolCell buttons and a "more" button, and
 * above it sits a SymbolScroller of SymbolListItems, which starts with zero height. The more
 * button toggles expansion: the container grows to its parent's measured height and tells the row
 * and scroller to expand, and it shrinks back on collapse. Clicking any cell or item sends its tag
 * to the SymbolSelectionListener and collapses the panel. The column width is a static field that
 * SymbolRow reads directly, so it must be computed before the row is built and recomputed before
 * refreshWidths.
 */
package app.brilaza;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import symbols.Icon;
import utils.DimensionUtils;

public class SymbolPanel {
	private final Context context;
	private final SymbolRow moreRow;
	private final SymbolScroller scroller;

	private final RelativeLayout container;
	private SymbolSelectionListener listener;
	private final View.OnClickListener itemClickListener =
			(v) -> onItemClick(v);
	private PanelStateListener stateListener;
	private boolean expanded = false;
	/**
	 * Shared by every panel and read by SymbolRow. Each new panel, setColumnCount and
	 * refreshLayout overwrite it.
	 */
	static int columnWidth = 48;
	private int columnCount = 4;
	/**
	 * Kept so refreshLayout can tell when the display width has changed, for example after
	 * rotation.
	 */
	private int lastScreenWidth;
	// 0 keeps the full bar height when collapsed, any other value a slim bar
	private int collapseMode;

	public SymbolPanel(Context ctx) {
		context = ctx;
		lastScreenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
		// One column more than columnCount leaves a slot for the more button; at 1080 px and 4
		// columns each column is 216 px. This must run before SymbolRow is built below, because
		// the row reads the value in its constructor.
		columnWidth = lastScreenWidth / (columnCount + 1);

		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The container starts collapsed, at the bar height.
		containerParams.height = DimensionUtils.dpToPx(ctx, 42.0F);
		container = new RelativeLayout(ctx);
		container.setLayoutParams(containerParams);
		container.setClickable(true);
		// Only touches that reach the container itself land here, not those taken by its clickable
		// children.
		container.setOnTouchListener((v, e) -> onContainerTouch(v, e));

		// create bottom row
		RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		moreParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		moreParams.height = DimensionUtils.dpToPx(ctx, 42.0F);
		moreRow = new SymbolRow(ctx);
		moreRow.setLayoutParams(moreParams);
		// The row needs an id so the scroller's ABOVE rule can refer to it. The id must be set
		// before getViewId is called at the scroller step.
		moreRow.setViewId(View.generateViewId());
		moreRow.setOnMoreListener(() -> toggleExpanded());
		container.addView(moreRow.getView());

		// create scroller
		RelativeLayout.LayoutParams scrollerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollerParams.addRule(RelativeLayout.ABOVE, moreRow.getViewId());
		// A height of zero hides the list until SymbolScroller.expand sets a real height.
		scrollerParams.height = 0;
		scroller = new SymbolScroller(ctx);
		scroller.setLayoutParams(scrollerParams);
		container.addView(scroller.getView());
	}

	public void addButton(Icon symbol, String text, String tag) {
		SymbolCell page = createCell(symbol, text, tag);
		moreRow.addCell(page);
	}

	public void addListItem(Icon symbol, String text, String tag) {
		SymbolListItem item = createListItem(symbol, text, tag);
		scroller.addItem(item);
	}

	private SymbolListItem createListItem(Icon symbol, String text, String tag) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// SymbolScroller.expand reads the first item's top and bottom margins to work out the
		// height of each row.
		params.setMargins(0, DimensionUtils.dpToPx(context, 5), 0, DimensionUtils.dpToPx(context, 5));
		SymbolListItem item = new SymbolListItem(context);
		item.setTag(tag);
		item.setSymbol(symbol);
		item.setText(text);
		item.setLayoutParams(params);
		item.setOnClickListener(itemClickListener);
		return item;
	}

	private SymbolCell createCell(Icon symbol, String text, String tag) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Cells are 72 dp tall and one column wide; SymbolRow.refreshWidths later resets only the
		// width.
		params.height = DimensionUtils.dpToPx(context, 72);
		params.width = columnWidth;
		SymbolCell cell = new SymbolCell(context);
		cell.setTag(tag);
		cell.setSymbol(symbol);
		cell.setText(text);
		cell.setLayoutParams(params);
		cell.setOnClickListener(itemClickListener);
		return cell;
	}

	/**
	 * If no listener is set, a click does nothing and the panel stays open. The tag must be
	 * non-null, because toString is called on it; both create methods set one.
	 */
	private void selectItem(SymbolView selectedCell) {
		if (selectedCell == null)
			return;
		if (listener != null) {
			CharSequence tag = selectedCell.getTag().toString();
			listener.onSymbolSelected(selectedCell, tag.toString());
			setExpanded(false);
		}
	}

	private void setExpanded(boolean newState) {
		if (expanded == newState)
			return;
		expanded = newState;
		// Expanding needs the container attached to a measured ViewGroup parent, since the height
		// is copied from that parent. Collapsing uses 42 dp, or 24 dp when collapseMode is not 0.
		container.getLayoutParams().height = expanded
				? ((ViewGroup) container.getParent()).getMeasuredHeight()
				: DimensionUtils.dpToPx(context, collapseMode == 0 ? 42.0F : 24.0F);
		// Setting the params again is what makes the view apply the new height and lay out again.
		container.setLayoutParams(container.getLayoutParams());
		// The container is resized first, then the row and the scroller; each of them skips the
		// call if it is already in that state.
		moreRow.setExpanded(expanded);
		scroller.setExpanded(expanded);
	}

	public View getContainer() {
		return container;
	}

	private boolean onContainerTouch(View v, MotionEvent e) {
		// Only a release while expanded collapses the panel. The method returns false, and the
		// container is clickable, so the container's own handling still runs.
		if (e.getAction() == MotionEvent.ACTION_UP && expanded)
			setExpanded(false);
		return false;
	}

	/**
	 * The bottom row is searched first, so a tag found there hides a list item with the same tag.
	 * Returns null when neither has it.
	 */
	public SymbolView findItem(String tag) {
		SymbolView item;
		if ((item = moreRow.findItem(tag)) == null)
			item = scroller.findItem(tag);
		return item;
	}
	public void setColumnCount(int newColumnCount) {
		if (columnCount == newColumnCount)
			return;
		columnCount = newColumnCount;
		// For example, 1080 px with 3 columns gives 1080 / 4 = 270 px per cell.
		columnWidth = context.getResources().getDisplayMetrics().widthPixels / (newColumnCount + 1);
		moreRow.refreshWidths();
	}


	public void setListener(SymbolSelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing unless the display width differs from the last one recorded; only the row's
	 * widths depend on it.
	 */
	public void refreshLayout() {
		if (lastScreenWidth != context.getResources().getDisplayMetrics().widthPixels) {
			lastScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
			columnWidth = context.getResources().getDisplayMetrics().widthPixels / (columnCount + 1);
			moreRow.refreshWidths();
		}
	}

	private void toggleExpanded() {
		setExpanded(!expanded);
	}

	private void onItemClick(View v) {
		// Only cells and list items built by this class get itemClickListener, and both implement
		// SymbolView.
		selectItem((SymbolView) v);
	}

	public void setStateListener(PanelStateListener listener) {
		stateListener = listener;
	}
}
