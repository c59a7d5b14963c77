// Stand-in for Google Mobile Ads: a loaded rewarded ad, shown once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.StandInControl;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    private final String adUnitId;
    private final AdValue value;
    private final ResponseInfo responseInfo;
    private final RewardItem rewardItem;
    private OnPaidEventListener paidListener;
    private FullScreenContentCallback callback;
    private boolean shown;

    RewardedAd(String adUnitId, StandInControl.Fill fill) {
        this.adUnitId = adUnitId;
        value = new AdValue(Math.round(fill.revenue * 1e6), fill.precisionType);
        responseInfo = new ResponseInfo(fill.networkName, fill.creativeId);
        rewardItem = new RewardItem(fill.rewardType, fill.rewardAmount);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        StandInControl.post(() -> {
            LoadAdError error = StandInControl.takeFailure(adUnitId);
            if (callback == null) {
                return;
            }
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(new RewardedAd(adUnitId, StandInControl.fill(adUnitId)));
            }
        }, 0);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public RewardItem getRewardItem() {
        return rewardItem;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Showed, impression and paid event now; reward and dismissal after SHOW_MILLIS. */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        // The activity is ignored and nothing is drawn; in Google Mobile Ads the ad covers the
        // activity, and the reward and dismissal follow the user watching and closing it, not a
        // fixed delay.
        StandInControl.post(() -> {
            FullScreenContentCallback cb = callback;
            if (shown) {
                if (cb != null) {
                    cb.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
                }
                return;
            }
            shown = true;
            Runnable click = () -> {
                if (callback != null) {
                    callback.onAdClicked();
                }
            };
            StandInControl.shown(adUnitId, click);
            if (cb != null) {
                cb.onAdShowedFullScreenContent();
                cb.onAdImpression();
            }
            if (paidListener != null) {
                paidListener.onPaidEvent(value);
            }
            StandInControl.post(() -> {
                StandInControl.hidden(adUnitId, click);
                if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(rewardItem);
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }, StandInControl.SHOW_MILLIS);
        }, 0);
    }
}
