/*
 * Receives the result of the load request made in PremiumView.onWatchAdClicked. On failure (a) it
 * clears premiumView.rewardedAd, hides the spinner and shows the rewardFail toast. On success (b)
 * it stores the loaded object on the view, attaches an AdShowCallback that clears it later, calls
 * d with the activity and a listener, and hides the spinner.
 */
package com.bratenix.eflatoolkit.panels;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import b3.l_2;

import utils.Strings;

import t3.b_2;
import t3.c_2;
import t3.d_2;

class AdLoadCallback extends d_2
{
    final PremiumView premiumView;
    final ProgressBar progress;

    @Override
    public void a(l_2 loadAdError){
        premiumView.rewardedAd = null;
        progress.setVisibility(View.GONE);
        Toast.makeText(premiumView.context, Strings.get(premiumView.context,"rewardFail"),Toast.LENGTH_LONG).show();
    }

    private void onRewardEarned(b_2 rewardItem)
    {
        // A RewardCallback is optional, so a reward that arrives with no callback is dropped; the
        // amount passed on is always 1000.
        if (premiumView.callback!=null)
            premiumView.callback.onReward(1000);
    }

    @Override
    public void b(Object obj) {
        showRewardedAd((c_2)obj);
    }

    public void showRewardedAd(c_2 rewardedAd) {
        premiumView.rewardedAd=rewardedAd;
        premiumView.rewardedAd.c(new AdShowCallback(this));

        if (premiumView.rewardedAd != null)
            premiumView.rewardedAd.d(premiumView.activity,
                    rewardItem -> onRewardEarned(rewardItem));
        else {
            Toast.makeText(premiumView.context, "The rewarded ad wasn't ready yet. Please try later.", Toast.LENGTH_LONG).show();
        }

        progress.setVisibility(View.GONE);
    }

    AdLoadCallback(PremiumView premiumView, ProgressBar progress)
    {
        this.premiumView=premiumView;
        this.progress=progress;
    }
}
