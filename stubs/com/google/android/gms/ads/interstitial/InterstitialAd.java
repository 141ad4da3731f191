// Stand-in for the ads SDK (not served here): load hands a loaded ad to its callback; show reports
// the ad shown at once and dismissed on the main thread's next turn, as if the user closed it.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    /**
     * Succeeds synchronously and ignores every argument; the SDK loads over the network and may
     * call onAdFailedToLoad.
     */
    public static void load(Context context, String ad_unit_id, AdRequest request, InterstitialAdLoadCallback load_callback) {
        load_callback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback == null) {
            return;
        }
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
    }
}
