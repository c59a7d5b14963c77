/*
 * Banner adapter for Vungle server-side bidding. preLoadBid reads "appId,placementId", makes sure
 * the SDK is initialized, and returns a BidResult carrying the Vungle bidding token with ids from
 * the config. onBidResult keeps the auction result, takes its payload as the ad markup and reports
 * the price. receiveBidResult passes that result's win and loss URLs on. startRequestAd loads a
 * VungleBannerView with the markup, and startShowAd adds the view. So the expected order is
 * preLoadBid, onBidResult, startRequestAd, startShowAd.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

import base.AppContextHolder;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.CoreListener;
import utils.LogUtil;
import util.PriceFormatter;

import java.util.Map;

public class VungleS2SBannerAdapter extends BaseBannerAdapter {
	// 广告平台 ID
	public static final int ADPLAT_S2S_ID = 790;
	// 广告 ID
	private String placementId = null;
	// 竞价广告
	private String adMarkup;
	// 封装竞价返回详情
	private BidResult resultBidder;
	// 广告视图
	private VungleBannerView mBannerAd;

	private void log(String msg) {
		String tag = "------Vungle S2S Banner ";
		LogUtil.LogDByDebug(adPlatConfig.platId + tag + msg);
	}
	
	public VungleS2SBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, CoreListener adapterListener) {
		super(viewGroup, context, adzConfig, adPlatConfig, adapterListener);
	}

	/** 竞价结果 */
	@Override
	public void onBidResult(BidResult bidResult) {
		log(" onBidResult");
		resultBidder = bidResult;
		// The payload is kept as adMarkup, which startRequestAd passes to load. A bid result must
		// therefore arrive before the request.
		adMarkup = resultBidder.getPayLoad();
		notifyBidPrice(resultBidder.getPrice());
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		log(" rootView:" + rootView);

		// The banner is removed from its parent before finishAd and listener removal, then
		// dropped, so the next request starts fresh.
		if (mBannerAd != null) {
			if(rootView != null){
				rootView.removeView(mBannerAd);
			}
			mBannerAd.finishAd();
			mBannerAd.setAdListener(null);
			mBannerAd = null;
		}
	}

	/** 竞价请求 */
	@Override
	public BidResult preLoadBid() {
		log(" preLoadBid:" + adPlatConfig.adIdVals);
		final String[] adIds = adPlatConfig.adIdVals.split(","); // appid，placementId 顺序获取，逗号隔开
		// Example: "app1,place2" bids for placement "place2" in app "app1". Fewer than two fields
		// returns null, so no bid is made.
		if (adIds.length < 2) {
			return null;
		}
		placementId = adIds[1];
		// If the SDK is not initialized, this starts init with the appId and skips this round by
		// returning null.
		if (!VungleInitManager.getInstance().isInit()) {
			VungleInitManager.getInstance().initSDK(ctx, adIds[0], null);
			log(" vungle s2s not init");
			return null;
		}

		// The token comes from the application context held by AppContextHolder, not from ctx. The
		// returned request also carries the adz code and type from adzConfig.
		String biddingToken = VungleAds.getBiddingToken(AppContextHolder.getContext().getApplicationContext());
		// 信息组装
		return new BidResult()
				.setAppId(adIds[0])				// appid
				.setPlacementId(placementId)// 广告ID
				.setPlatId(PriceFormatter.format(7))// 平台ID
				.setAdzTag(PriceFormatter.format(adPlatConfig.platId))
				.setInstl(0)
				.setToken(biddingToken)
				.setzKey(adzConfig.adzCode)
				.setAdzType(adzConfig.adzType);
	}
	
    @Override
    public void receiveBidResult(boolean isWinBid, double bidPrice, String curBidder, Map<String, Object> otherPrice) {
    	super.receiveBidResult(isWinBid, bidPrice, curBidder, otherPrice);

		// With no stored bid result there are no win or loss URLs to report.
		if(resultBidder == null) return;

		notifyDisplayWinner(isWinBid, resultBidder.getNurl(), resultBidder.getLurl(), bidPrice, curBidder);
    }

	/** 开始请求接口 */
	@Override
	public boolean startRequestAd() {
		log(" 广告开始");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		// A new standard-size banner is made on each request for the placementId set by
		// preLoadBid.
		mBannerAd = new VungleBannerView(ctx, placementId, VungleAdSize.BANNER);
		mBannerAd.setAdListener(new BannerAdListener()
		{
			@Override
			public void onAdEnd(@NonNull BaseAd baseAd) {
				log("onAdEnd ");
				notifyCloseAd();
			}

			@Override
			public void onAdStart(@NonNull BaseAd baseAd) {
			}

			@Override
			public void onAdLeftApplication(@NonNull BaseAd baseAd) {
			}

			@Override
			public void onAdImpression(@NonNull BaseAd baseAd) {
				log("onAdImpression ");
				notifyShowAd();
			}

			@Override
			public void onAdClicked(@NonNull BaseAd baseAd) {
				log("onAdClicked ");
				notifyClickAd();
			}

			@Override
			public void onAdLoaded(@NonNull BaseAd baseAd) {
				log("onAdLoaded ");
				// Success is reported before the creative id is recorded.
				notifyRequestAdSuccess();
				setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
			}

			@Override
			public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
				log("onAdFailedToLoad " + vungleError.getErrorMessage());
				notifyRequestAdFail(vungleError.getErrorMessage());
			}

			@Override
			public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
				log("onAdFailedToPlay " + vungleError.getErrorMessage());
				notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
				// A play failure reports the error and then a close.
				notifyCloseAd();
			}
		});

		mBannerAd.load(adMarkup);
		return true;
	}

	/** 展示广告 */
	@Override
	public void startShowAd() {
		log(" startShowAd ");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				if (mBannerAd != null) {
					// The view is added only if a request has created it and it has not been
					// cleared.
					addAdView(mBannerAd);
				}
			}
		});
	}
}
