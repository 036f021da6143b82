/*
 * Holds the list items in a vertical LinearLayout inside a ScrollView, under a root whose
 * background differs from the bar's plain background color. The root is zero-height when
 * collapsed. Expanding scrolls back to the top and sizes the root to show at most four items, so
 * further items are reached by scrolling.
 */
package app.brilaza;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;

class SymbolScroller {
	private final RelativeLayout root;
	private final LinearLayout itemsContainer;
	private boolean expanded = false;
	private final ScrollView scrollView;

	SymbolScroller(Context context) {
		// root container
		root = new RelativeLayout(context);
		root.setClickable(true);
		root.setBackgroundColor(ColorUtils.adjustBrightness(Prefs.getBackgroundColor(), -0.05f));

		// items container
		FrameLayout.LayoutParams itemsParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		itemsContainer = new LinearLayout(context);
		itemsContainer.setOrientation(LinearLayout.VERTICAL);
		itemsContainer.setLayoutParams(itemsParams);

		// scroll view
		RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(scrollViewParams);
		scrollView.addView(itemsContainer);
		root.addView(scrollView);
	}

	private void setHeight(int height) {
		root.getLayoutParams().height = height;
		// Setting the params again applies the new height.
		root.setLayoutParams(root.getLayoutParams());
	}

	void addItem(SymbolListItem item) {
		itemsContainer.addView(item);
	}

	public View getView() {
		return root;
	}

	public SymbolView findItem(String tag) {
		for (int i = 0; i < itemsContainer.getChildCount(); i++) {
			// Each item needs a non-null tag; the first match from the top is returned.
			if (itemsContainer.getChildAt(i).getTag().equals(tag))
				return (SymbolView) itemsContainer.getChildAt(i);
		}
		return null;
	}

	public void collapse() {
		// A height of zero hides the whole list while keeping its items.
		setHeight(0);
		expanded = false;
	}

	public void setExpanded(boolean newState) {
		if (expanded == newState)
			return;
		// Asking to expand with no items is ignored and leaves expanded false.
		if (newState && itemsContainer.getChildCount() > 0)
			expand();
		else if (!newState)
			collapse();
	}

	public void setLayoutParams(ViewGroup.LayoutParams params) {
		root.setLayoutParams(params);
	}

	public void expand() {
		if (itemsContainer.getChildCount() == 0)
			return;
		// Each expand scrolls back to the top of the list.
		scrollView.scrollTo(0, 0);
		LinearLayout.LayoutParams item0Params = (LinearLayout.LayoutParams) itemsContainer.getChildAt(0).getLayoutParams();
		// Assumes every row is 42 dp tall plus the first item's margins. At 2 px per dp that is 84
		// + 10 + 10 = 104 px, so 6 items give 416 px and 3 items give 312 px.
		int itemHeight = DimensionUtils.dpToPx(root.getContext(), 42.0F)
				+ item0Params.bottomMargin + item0Params.topMargin;
		// show at most four items, the rest scrolls
		int targetHeight = itemsContainer.getChildCount() > 4
				? itemHeight * 4 : itemHeight * itemsContainer.getChildCount();
		setHeight(targetHeight);
		expanded = true;
	}
}
