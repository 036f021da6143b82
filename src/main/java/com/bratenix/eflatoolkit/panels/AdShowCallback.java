/*
 * Clears premiumView.rewardedAd, reached through the AdLoadCallback that created this object,
 * whenever b, c or e is called, so the view keeps no reference after any of them; c also shows the
 * localized rewardFail toast.
 */
package com.bratenix.eflatoolkit.panels;

import android.widget.Toast;

import b3.a_2;
import b3.k_2;

import utils.Strings;

class AdShowCallback extends k_2
{
    final AdLoadCallback loadCallback;

    @Override
    public void b() {
        loadCallback.premiumView.rewardedAd = null;
    }

    @Override
    public void c(a_2 adError) {
        Toast.makeText(loadCallback.premiumView.context, Strings.get(loadCallback.premiumView.context,"rewardFail"),Toast.LENGTH_LONG).show();
        loadCallback.premiumView.rewardedAd = null;
    }

    @Override
    public void e() {
        loadCallback.premiumView.rewardedAd = null;
    }

    AdShowCallback(AdLoadCallback loadCallback)
    {
        this.loadCallback=loadCallback;
    }
}
