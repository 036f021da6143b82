/*
 * Shows a rounded card in the theme colour, centred vertically with 10 dp side margins, holding a
 * title, a description and two white buttons stacked vertically. The leave button finishes the
 * hosting activity. The upgrade button starts the activity given as pageClass, passing fixed
 * pageId and optionsId extras. The constructor builds everything, and the two private methods
 * serve only as click handlers that use the activity and appContext inherited from
 * BaseOverlayView.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.eflatoolkit.panels.BaseOverlayView;

import symbols.Icon;
import controls.IconButton;

import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

public class PremiumUpgradeView extends BaseOverlayView {
    public PremiumUpgradeView(Activity activity, Class pageClass) {
        super(activity);

        // The 10 dp margin also sets the card's corner radius, and the 5 dp padding also sets its
        // elevation, so changing either value changes those too.
        int margin = DimensionUtils.dpToPx(appContext, 10);
        int padding = DimensionUtils.dpToPx(appContext, 5);
        int blue, white;

        blue = Prefs.getThemeColor();
        white = Color.argb(255, 255, 255, 255);

        GradientDrawable background = new GradientDrawable();
        background.setColor(blue);
        background.setCornerRadius(margin);

        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bodyParams.setMargins(margin, 0, margin, 0);
        // CENTER_VERTICAL puts the card in the middle of the overlay's height, while its own
        // height wraps its content.
        bodyParams.addRule(RelativeLayout.CENTER_VERTICAL);

        LinearLayout body = new LinearLayout(appContext);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackground(background);
        body.setLayoutParams(bodyParams);
        body.setElevation(padding);
        addView(body);

        // premium feature - headline
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.gravity = Gravity.CENTER_HORIZONTAL;
        cancelParams.setMargins(margin, margin, margin, padding);

        TextView title = new TextView(appContext);
        title.setTextColor(white);
        title.setTextSize(21);
        title.setLayoutParams(cancelParams);
        title.setText(Strings.get(appContext, "premiumFeature"));

        body.addView(title);

        // premium feature - description
        TextView description = new TextView(appContext);
        description.setTextColor(white);
        description.setTextSize(17);
        // Left padding is margin plus padding, 10 + 5 = 15 dp, while the other three sides get 5
        // dp.
        description.setPadding(margin + padding, padding, padding, padding);
        description.setText(Strings.get(appContext, "wannaPreUpg"));

        body.addView(description);

        // button row - button configs
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both buttons share this one LayoutParams object, so editing it later changes both at
        // once. Weight 1 against the row's weight sum of 2 gives each button half of any extra
        // space.
        btnParams.weight = 1;
        btnParams.setMargins(padding, margin, padding, margin);

        // premium upgrade button
        IconButton premiumBtn = new IconButton(appContext);
        premiumBtn.setBackColor(white);
        premiumBtn.setFontColor(blue);
        premiumBtn.setText(Strings.get(appContext, "preUpg"));
        premiumBtn.setSymbol(Icon.MarketBasket);
        premiumBtn.setLayoutParams(btnParams);
        premiumBtn.setOnClickListener((v) -> launchPage(pageClass, v));

        // dismissal button
        IconButton leaveBtn = new IconButton(appContext);
        leaveBtn.setFontColor(blue);
        leaveBtn.setBackColor(white);
        leaveBtn.setText(Strings.get(appContext, "leave"));
        leaveBtn.setSymbol(Icon.LogOut);
        leaveBtn.setLayoutParams(btnParams);
        leaveBtn.setOnClickListener((v) -> dismiss(v));

        // button row - button row configs
        LinearLayout.LayoutParams btnRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnRowParams.setMargins(padding, margin, padding, margin);

        // button row
        LinearLayout btnRow = new LinearLayout(appContext);
        // The row is vertical, so the buttons stack, and the leave button, added first, appears
        // above the upgrade button.
        btnRow.setOrientation(LinearLayout.VERTICAL);
        btnRow.setLayoutParams(btnRowParams);
        btnRow.setWeightSum(2);
        btnRow.addView(leaveBtn);
        btnRow.addView(premiumBtn);

        body.addView(btnRow);
    }

    /**
     * Builds the intent from appContext but starts it through the activity, with pageId 32 and
     * optionsId 0 as fixed extras; the clicked view v is not read.
     */
    private void launchPage(Class pageClass, View v) {
        Intent intent = new Intent(appContext, pageClass);
        intent.putExtra("pageId", 32);
        intent.putExtra("optionsId", 0);
        activity.startActivity(intent);
    }

    /**
     * Dismissing finishes the whole hosting activity rather than only removing the card.
     */
    private void dismiss(View v) {
        activity.finish();
    }
}
