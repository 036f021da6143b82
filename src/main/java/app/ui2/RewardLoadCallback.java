/*
 * Carries the dialog, its progress bar, the activity and the reward callback into the overrides of
 * a d_2 subclass. showAd stores the ad on the dialog, attaches a RewardShowCallback, calls d with
 * a handler that grants stars, then hides the bar and the dialog. The a override instead clears
 * the stored ad and shows the rewardFail toast. Both paths end with the bar gone and the dialog
 * hidden.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import b3.l_2;

import com.bratenix.eflatoolkit.panels.PremiumView;

import utils.Strings;

import t3.b_2;
import t3.c_2;
import t3.d_2;

/** Receives the result of loading the rewarded ad. */
class RewardLoadCallback extends d_2 {
    final StarsRewardDialog dialog;
    final ProgressBar bar;
    final Activity activity;
    final PremiumView.RewardCallback callback;
    RewardLoadCallback(StarsRewardDialog dialog, ProgressBar progressBar, Activity activity, PremiumView.RewardCallback callback) {
        this.dialog = dialog;
        this.bar = progressBar;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void b(Object o) {
        showAd((c_2) o);
    }

    /**
     * The reward argument is not read: every call passes a fixed 1000 to onReward.
     */
    private static void grantStars(PremiumView.RewardCallback rc, b_2 reward) {
        rc.onReward(1000);
    }

    public void showAd(c_2 rewardedAd) {
        dialog.pendingAd = rewardedAd;
        dialog.pendingAd.c(new RewardShowCallback(this));

        if (dialog.pendingAd != null) {
            dialog.pendingAd.d(activity, (reward) -> grantStars(callback, reward));
        } else {
            Toast.makeText(dialog.context, "The rewarded ad wasn't ready yet. Please try later.", Toast.LENGTH_LONG).show();
        }

        bar.setVisibility(View.GONE);
        dialog.hide();
    }

    @Override
    public void a(l_2 loadError) {
        dialog.pendingAd = null;
        bar.setVisibility(View.GONE);

        Toast.makeText(dialog.context, Strings.get(dialog.context, "rewardFail"),
                Toast.LENGTH_LONG).show();

        dialog.hide();
    }
}
