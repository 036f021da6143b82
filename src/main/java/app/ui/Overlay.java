/*
 * Base for full-screen modal layers: each subclass builds its content under a clickable
 * RelativeLayout root, and show attaches that root to the outermost RelativeLayout above a given
 * view, stopping below the content frame or at the top of the view tree. A static activeOverlay
 * records the last shown activatable overlay so handleBackPress can close it, or its child first.
 * The shown flag together with the root's parent guards show and hide against repeated calls, and
 * each change of shown is reported to an optional VisibilityListener.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import utils.DimensionUtils;
import symbols.Icon;
import symbols.SymbolIconView;

public abstract class Overlay {
	/**
	 * Only one overlay at a time is the target of back handling; a later show replaces it, and
	 * hide clears it only when it is this one.
	 */
	private static Overlay activeOverlay;
	
	private final RelativeLayout root;
	protected ViewGroup host;
	public final Context context;
	
	private int backgroundColor = Color.argb(153, 93, 93, 93);
	private boolean shown = false;
	private boolean activatable = true;
	private boolean dismissible = true;
	private Overlay childOverlay;
	private VisibilityListener visibilityListener;
	
	private SymbolIconView cancelButton;
	
	protected Overlay(Context ctx) {
		this.context = ctx;
		
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		root = new RelativeLayout(ctx);
		root.setBackgroundColor(this.backgroundColor);
		root.setLayoutParams(layout);
		// Clickable, so taps on the dim backdrop are consumed and do not reach views beneath.
		root.setClickable(true);
	}
	
	/**
	 * Ends with the outermost RelativeLayout on the path, or null if none lies below the stop
	 * point.
	 */
	private RelativeLayout findHostLayout(View baseView) {
		View currentView = baseView;
		// The start view itself counts as a host if it is a RelativeLayout.
		RelativeLayout currentLayout = (currentView instanceof RelativeLayout) ? (RelativeLayout)currentView : null;
		
		while (currentView != null) {
			ViewParent parentVP = currentView.getParent();
			View parentView = null;
			// 1.
			// parentView может быть еще View или ViewRoot (которая в свою очередь реализует интерфейс ViewParent)
			if (parentVP instanceof View)
				parentView = (View)parentVP;
			
			// 2.
			// если это ViewRoot или другой ViewParent, то останавливаемся
			// если родитель "ContentFrameLayout" то это корень
			if (parentView == null || parentView.toString().contains("ContentFrameLayout"))
				return currentLayout;
			
			// 3.
			// запоминаем текущий layout
			if (parentView instanceof RelativeLayout)
				currentLayout = (RelativeLayout)parentView;
			
			// 4.
			// рассмаатриваем родителя на следующей итерации
			currentView = parentView;
		}
		
		// Reached only when baseView is null, since every pass moves to a non-null parent.
		return null;
	}
	
	private void onCloseClicked(View v) {
		this.hide();
	}
	
	public static boolean handleBackPress() {
		// true means no overlay took the back press and the caller should handle it; false means
		// it was consumed, even when nothing closed because dismissible is off.
		if (activeOverlay == null) {
			return true;
		}
		else {	
			if (!activeOverlay.shown || !activeOverlay.activatable || !activeOverlay.root.isShown())
				return true;
			
			// сначала закрываем дочерний оверлей, если он открыт
			if (activeOverlay.childOverlay != null && activeOverlay.childOverlay.shown && activeOverlay.root.isShown()) {
				if (activeOverlay.childOverlay.dismissible)
					activeOverlay.childOverlay.hide();
			}
			else {
				// проверяем, позволяет ли оверлей закрываться по BACK
				if (activeOverlay.dismissible)
					activeOverlay.hide();
			}
			return false;
		}
	}
	
	private void notifyVisibilityChanged() {
		if (visibilityListener != null)
			visibilityListener.onVisibilityChanged(shown);
	}
	
	protected void addCancelButton() {
		if (cancelButton == null)
		{
			LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			cancelButton = new SymbolIconView(context);
			cancelButton.setSymbol(Icon.Cancel);
			cancelButton.setSize(DimensionUtils.dpToPx(context, 50));
			cancelButton.setLayoutParams(layout);
			cancelButton.setOnClickListener((v) -> this.onCloseClicked(v));
			
			root.addView(cancelButton);
		}
	}
	
	protected RelativeLayout getRoot() {
		//позволяет строить дерево элементов внутри оверлея
		return this.root;
	}
	
	public void hide() {
		if (!this.shown || this.root.getParent() == null)
			return;
		
		this.shown = false;
		((ViewGroup)this.root.getParent()).removeView(this.root);
		
		if (this == activeOverlay)
			activeOverlay = null;
		
		notifyVisibilityChanged();
	}
	
	protected void setOverlayBackground(int colorARGB) {
		this.backgroundColor = colorARGB;
		this.root.setBackgroundColor(colorARGB);
	}
	
	public void setDismissible(boolean value) {
		this.dismissible = value;
	}
	
	public void setActivatable(boolean value) {
		this.activatable = value;
	}
	
	public void setVisibilityListener(VisibilityListener listener) {
		this.visibilityListener = listener;
	}
	
	public void show(View baseView) {
		if (this.shown || this.root.getParent() != null)
			return;
		
		RelativeLayout host = findHostLayout(baseView);
		if (host == null)
			return;
		
		this.shown = true;
		this.host = host;
		// Added last, so it draws above the host's existing children.
		host.addView(this.root);
		
		if (this.activatable == true)
			activeOverlay = this;
		
		notifyVisibilityChanged();
	}
	
	protected void showChildOverlay(Overlay childOverlay)
	{
		if (!this.shown || !this.root.isShown() || this.host == null)
			return;
		if (childOverlay.shown || childOverlay.root.getParent() != null)
			return;
		
		// The child's root goes into the same host after this root, so it covers it; activeOverlay
		// stays on this overlay, which is why handleBackPress checks childOverlay first.
		this.host.addView(childOverlay.root);
		childOverlay.host = this.host;
		childOverlay.shown = true;
		this.childOverlay = childOverlay;
		
		childOverlay.notifyVisibilityChanged();
	}
}
