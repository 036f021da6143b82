package com.bratenix.eflatoolkit.panels;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

/**
 * Base layout that represents an overlay view
 */
public abstract class BaseOverlayView extends RelativeLayout {

    /**
     * The activity where we are adding an overlay view
     */
    protected final Activity activity;

    /**
     * The app context
     */
    protected final Context appContext;

    private RelativeLayout findOverlayHost(View start) {
        // The start view counts only if it is itself a RelativeLayout; otherwise a host must be
        // found among its ancestors.
        RelativeLayout candidate = (start instanceof RelativeLayout) ? (RelativeLayout) start : null;
        View current = start;
        while (current != null) {
            ViewParent parent = current.getParent();
            current = (parent instanceof View) ? (View) parent : null;
            if (current == null)
                break;
            // The walk stops at the content frame, so the host is the outermost RelativeLayout
            // inside the activity content and never beyond it.
            if (current.toString().contains("ContentFrameLayout"))
                break;
            if (current instanceof RelativeLayout)
                candidate = (RelativeLayout) current;
        }
        return candidate;
    }

    /**
     * Removes the instance from its parent, ie if it is added to a Layout.
     */
    public void removeFromParent()
    {
        if (this.getParent()==null)
            return;

        ((ViewGroup)this.getParent()).removeView(this);
    }

    /**
     * Shows this panel on the specified activity's view hierarchy.
     * @param activityLayout reference to the activity's current view
     * @return true if a host container was found and the overlay was added.
     */
    public boolean showIn(View activityLayout) {
        // Returns false when already attached, so calling it twice never adds the overlay twice.
        if (this.getParent()!=null)
            return false;
        ViewGroup layoutViewGroup=(ViewGroup)findOverlayHost(activityLayout);
        if (layoutViewGroup==null)
            return false;
        layoutViewGroup.addView(this);
        return true;
    }

    /**
     * Constructor
     * @param activity  The activity hosting this overlay; also used to get the application context
     */
    public BaseOverlayView(Activity activity)
    {
        super(activity.getApplicationContext());
        this.activity=activity;
        this.appContext =activity.getApplicationContext();
        // The background is a translucent grey, alpha 153 of 255, about 60%.
        this.setBackgroundColor(Color.argb(153, 93, 93, 93));
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Being clickable keeps touches from reaching the views underneath the overlay.
        this.setClickable(true);
    }
}
