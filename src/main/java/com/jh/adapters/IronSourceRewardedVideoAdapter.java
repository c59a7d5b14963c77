/*
 * Loads and shows rewarded videos through IronSource's demand-only API, keyed by one instance id.
 * startRequestAd reads "appKey,instanceId" from the comma-separated adIdVals and rejects the
 * request early on bad input or a finishing Activity. Unless IronSourceManager reports mediation
 * mode, it initializes the SDK and, once init succeeds, loads the video with the shared listener.
 * That listener turns each IronSource callback into the matching base-class notify call. isLoaded
 * and startShowAd look up the ad by mInstanceID, which only startRequestAd sets, so a request has
 * to come before either of them means anything.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdCallbackBase;
import utils.LogUtil;

public class IronSourceRewardedVideoAdapter extends AbstractRewardVideoAdapter
{

	// 广告平台 ID
	public static final int ADPLAT_ID = 647;
	
	/**
	 * Second comma field of adIdVals, set in startRequestAd and read by isLoaded, startShowAd and
	 * the load call.
	 */
	private String mInstanceID;
	
	public IronSourceRewardedVideoAdapter(Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig,
            AdCallbackBase adLoadListener) {
        super(context, adzConfig, adPlatConfig, adLoadListener);
    }

    private void log(String msg) {
    	String tag = "------Ironsource Video ";
    	LogUtil.LogDByDebug(adPlatConfig.platId + tag + msg);
    }
	
    @Override
    public boolean isLoaded() {
        return IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID);
    }

    @Override
    public void onPause() {
    	// Casts ctx to Activity for IronSource's lifecycle forwarding, so this adapter expects an
    	// Activity context.
    	IronSource.onPause((Activity) ctx);
	}

	@Override
	public void onResume() {
		IronSource.onResume((Activity) ctx);
	}

	@Override
    public void onFinishClearCache() {
    	log("onFinishClearCache");
    }
	
	@Override
    public void requestTimeOut() {
		log("requestTimeOut");
	}

	@Override
	public boolean startRequestAd() {
		
		// Example: "key1,inst9" gives appKey "key1" and instance "inst9". Java's split drops
		// trailing empty strings, so "key1," has length 1 and returns false here.
		final String[] adIds = adPlatConfig.adIdVals.split(",");
		if(adIds.length < 2) {
            return false;
		}
		String appKey = adIds[0];
		mInstanceID = adIds[1];

		log("广告开始 pid : " + mInstanceID);
		// A leading empty field such as ",inst9" passes the length check but fails this one.
		if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mInstanceID)){
			return false;
		}

        if(ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Returning false tells the caller that no request was started from this adapter.
        if(IronSourceManager.getInstance().isMediationMode()){// 聚合模式下跳过后续逻辑
            return false;
        }
		// The load is issued only inside the init-success callback. So true below means only that
		// the request was started; the outcome arrives later through listener.
		IronSourceManager.getInstance().initSDK(ctx, appKey, new AbstractSdkInitManager.SdkInitListener() {
			@Override
			public void onInitSucceed(Object o) {
				IronSourceManager.getInstance().loadRewardedVideo(mInstanceID, listener);
			}

			@Override
			public void onInitFail(Object o) {

			}
		});

		return true;
	}

	@Override
    public void startShowAd() {
		log(" startShowAd");
		if(ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID)) {
					try {
						IronSource.showISDemandOnlyRewardedVideo(mInstanceID);
					} catch (Exception e) {
						log("show error:" + e.toString());
					}
				}
			}
		});
    }

	/**
	 * Passed to loadRewardedVideo in startRequestAd. Each IronSource callback is forwarded to the
	 * base-class notify method for the same event.
	 */
	public IronSourceManager.RewardedVideoListener listener = new IronSourceManager.RewardedVideoListener() {
		@Override
		public void onRewardedVideoAdOpened(String instanceId) {
			log("onRewardedVideoAdOpened:" + instanceId);
			notifyVideoStarted();
		}

		@Override
		public void onRewardedVideoAdClosed(String instanceId) {
			log("onRewardedVideoAdClosed:" + instanceId);
			notifyCloseVideoAd();
		}

		@Override
		public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
			log("onRewardedVideoAdShowFailed：:" + instanceId + " error:" + error.getErrorMessage());
			// A show failure reports the error and then a close, so the caller sees the video end
			// in both cases.
			notifyShowAdError(error.getErrorCode(),error.getErrorMessage());
			notifyCloseVideoAd();
		}

		@Override
		public void onRewardedVideoAdClicked(String instanceId) {
			log("onRewardedVideoAdClicked:" + instanceId);
			notifyClickAd();
		}

		@Override
		public void onRewardedVideoAdRewarded(String instanceId) {
			log("onRewardedVideoAdRewarded:" + instanceId);
			// The reward callback reports completion first, then the reward with an empty string.
			notifyVideoCompleted();
			notifyVideoRewarded("");
		}

		@Override
		public void onRewardedVideoAdLoadSuccess(String instanceId) {
			log("onRewardedVideoAdLoadSuccess:" + instanceId);
			notifyRequestAdSuccess();
		}

		@Override
		public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
			log("onRewardedVideoAdLoadFailed:" + instanceId + " error:" + error.getErrorMessage());
			notifyRequestAdFail(error.getErrorMessage());
		}

		@Override
		public void onAdFailedToLoad(int errorCode, String errorMessage) {

		}

		@Override
		public void onAdFailedToShow(int errorCode, String errorMessage) {

		}
	};
}
