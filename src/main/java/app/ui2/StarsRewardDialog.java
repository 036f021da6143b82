/*
 * Shows a confirm dialog stating how many stars are needed and offering a video ad instead.
 * Pressing OK disables both buttons, shows a spinner, and passes the activity, the ad unit id from
 * BasePanel's ad config, a request object and a new RewardLoadCallback to c_2.b. pendingAd is
 * package-private so RewardLoadCallback and RewardShowCallback can set and clear it.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import b3.f_2;

import com.bratenix.eflatoolkit.panels.BasePanel;
import com.bratenix.eflatoolkit.panels.PremiumView;

import app.ui.ConfirmDialog;

import symbols.Icon;

import utils.Strings;

import t3.c_2;

public class StarsRewardDialog extends ConfirmDialog {

    public StarsRewardDialog(Activity activity, int neededStars, PremiumView.RewardCallback rewardCallback) {
        // The dialog is built on the application context, while the activity is kept only for the
        // click handler and the calls made from it.
        super(activity.getApplicationContext());
        Context appContext = context;

        setTitle(Strings.get(appContext, "inadequateStarsTitle"));
        // For neededStars 50, the message reads: the neededStars text, a space and 50, a blank
        // line, the inadequateStarsMessage text, another blank line, then two tabs and an asterisk
        // before the watchAds text.
        setMessage(Strings.get(appContext, "neededStars") + " " + neededStars + "\n\n" +
                Strings.get(appContext, "inadequateStarsMessage") + "\n\n\t\t*" +
                Strings.get(appContext, "watchAds"));

        setOkSymbol(Icon.Play);
        setOkText(Strings.get(appContext, "showVideoAd"));
        okButton.setOnClickListener((btn) -> showRewardAd(activity, rewardCallback, btn));
    }

    c_2 pendingAd;

    private void showRewardAd(Activity activity, PremiumView.RewardCallback rewardCallback, View v) {

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        // LightingColorFilter multiplies each channel by 255/255 and adds 250, so every channel
        // ends at 250 or more and the spinner is drawn near-white.
        progressBar.getIndeterminateDrawable().setColorFilter(
                new LightingColorFilter(Color.argb(255, 255, 255, 255),
                        Color.argb(255, 250, 250, 250))
        );

        container.addView(progressBar);
        // Neither load callback re-enables these buttons; both hide the dialog instead.
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        f_2 adRequest = new f_2.a_2().c();

        c_2.b(activity, BasePanel.getAdConfig().getRewardedAdUnitId(), adRequest,
                new RewardLoadCallback(this, progressBar, activity, rewardCallback)
        );

    }
}
