/*
 * Holds the RewardLoadCallback that created it, so each override can reach the shared dialog and
 * reset its pendingAd field.
 */
package app.ui2;

import android.widget.Toast;

import b3.a_2;
import b3.k_2;

import utils.Strings;

// Every full screen event clears the pending ad reference.
class RewardShowCallback extends k_2 {
    final RewardLoadCallback loadCallback;
    RewardShowCallback(RewardLoadCallback rewardLoadCallback) {
        loadCallback = rewardLoadCallback;
    }

    @Override
    public void b() {
        loadCallback.dialog.pendingAd = null;
    }

    @Override
    public void c(a_2 adError) {
        // Only this override also shows a toast, using the same rewardFail string as the
        // load-failure path.
        Toast.makeText(loadCallback.dialog.context, Strings.get(loadCallback.dialog.context, "rewardFail"), Toast.LENGTH_LONG).show();
        loadCallback.dialog.pendingAd = null;
    }

    @Override
    public void e() {
        loadCallback.dialog.pendingAd = null;
    }
}
