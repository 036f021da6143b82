/*
 * Shows a blocking full-screen "Loading..." message centered over a darker backdrop until code
 * calls hide.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

public class LoadingOverlay extends Overlay {
	public LoadingOverlay(Context ctx)
	{
		super(ctx);
		
		// Not dismissible, so Overlay.handleBackPress leaves it up but still reports the back
		// press as consumed.
		super.setDismissible(false);
		// Alpha 200 of 255 dims more than the base overlay's 153.
		super.setOverlayBackground(Color.argb(200, 93, 93, 93));
		
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		TextView textView = new TextView(ctx);
		textView.setLayoutParams(params);
		textView.setText("Loading...");
		textView.setTextSize(25.0f);
		textView.setTextColor(Color.argb(255, 255, 255, 255));
		
		super.getRoot().addView(textView);
	}
	
	@Override
	public void show(View baseView) {
		super.show(baseView);
	}
}
