/*
 * Shows a Vungle native ad as a self-rendered banner. startRequestAd reads "appId,placementId",
 * needs the Vungle SDK to be initialized (it starts init and returns false otherwise), and loads a
 * NativeAd. onAdLoaded counts the load as a success only when the ad has a title. startShowAd
 * then, on the UI thread, builds a FrameLayout with NativeRender from the title, body,
 * call-to-action and a media view, registers it for clicks and adds it to the banner.
 * onFinishClearCache removes that layout, unregisters the ad and drops it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.CoreListener;
import utils.LogUtil;
import render.NativeRender;
import util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class VungleNativeBannerAdapter extends BaseBannerAdapter
{
	// 广告平台 ID
	public static final int ADPLAT_ID = 196;
	// log 日志 TAG
	private static final String TAG = "------Vungle Native Banner ";
	// 广告视图
	private NativeAd mNativeAd;
	/**
	 * Built fresh on each render and removed from rootView in onFinishClearCache.
	 */
	private FrameLayout mBannerLayout;

	// 场景 ID
	private String placementId;
	
	public VungleNativeBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, CoreListener adapterListener) {
		super(viewGroup, context, adzConfig, adPlatConfig, adapterListener);
	}

	/** 请求广告 */
	private void loadAd() {
		// Each load creates a new NativeAd that replaces the previous one. load(null) passes no
		// bid markup.
		mNativeAd = new NativeAd(ctx, placementId);
		mNativeAd.setAdListener(mNativeAdListener);
		mNativeAd.load(null);
	}

	/** 广告监听回调 */
	public NativeAdListener mNativeAdListener = new NativeAdListener()
	{

		@Override public void onAdClicked(@NonNull BaseAd baseAd) {
			log("onAdClicked ");
			notifyClickAd();
		}

		@Override public void onAdEnd(@NonNull BaseAd baseAd) {
			log("onAdEnd ");
		}

		@Override public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
			log("onAdFailedToLoad " + vungleError.getErrorMessage());
			notifyRequestAdFail(vungleError.getErrorMessage());
		}

		@Override public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
			notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
		}

		@Override public void onAdImpression(@NonNull BaseAd baseAd) {
			log("onAdImpression ");
			notifyShowAd();     // 广告展示的时候回调
		}

		@Override public void onAdLoaded(@NonNull BaseAd baseAd) {
			log("onAdLoaded ");
			// The creative id is recorded before the title check, so it is set even when the load
			// is then reported as a failure.
			setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
			// A load counts as success only when the ad has a non-empty title. Otherwise it fails.
			if(mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())){
				notifyRequestAdSuccess();
			} else {
				notifyRequestAdFail("title empty");
			}
		}

		@Override public void onAdLeftApplication(@NonNull BaseAd baseAd) {
		}

		@Override public void onAdStart(@NonNull BaseAd baseAd) {
		}
	};

	/** 自渲染广告 */
	private void renderBannerView(){
		// One media view goes both to the renderer and to registerViewForInteraction. The media
		// area is a fixed 100 by 56 dp, converted to pixels for the device.
		MediaView mediaView = new MediaView(ctx);
		mBannerLayout = new FrameLayout(ctx);
		new NativeRender.NativeRenderBuilder()
				.setRenderType(1)
				.setNativeAdLayout(mBannerLayout)
				.setMediaView(mediaView)
				.setTitle(mNativeAd.getAdTitle())
				.setDesc(mNativeAd.getAdBodyText())
				.setCtaText(mNativeAd.getAdCallToActionText())
				.setMediaLayoutType(1)
				.setMediaH(ScreenUtil.dpToPx(ctx, 56.0f))
				.setMediaW(ScreenUtil.dpToPx(ctx, 100.0f))
				.build(ctx)
				.render(new NativeRender.NativeRenderListener()
				{
					@Override
					public void onRenderFail(String msg) {
						log("onRenderFail ");
						notifyRequestAdFail(msg);
					}

					@Override
					public void onRenderSuccess(NativeRender nativeRender) {
						log("onRenderSuccess ");
						List<View> clickableViews = new ArrayList<>();
						// Only the container is registered as clickable, so a tap anywhere on the
						// banner counts as an ad click.
						clickableViews.add(mBannerLayout);
						mNativeAd.registerViewForInteraction(mBannerLayout, mediaView, null, clickableViews);

						// The view is added only after rendering succeeds. A render failure is
						// reported as a failed request.
						addAdView(nativeRender);
					}
				});
	}


	/** 释放资源 */
	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		mNativeAdListener = null;
		if (rootView != null) {
			rootView.removeView(mBannerLayout);
		}
		if (mNativeAd != null) {
			mNativeAd.unregisterView();
			mNativeAd = null;
		}
	}

	/** 开始请求接口 */
	@Override public boolean startRequestAd() {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		// Example: "app1,place2" gives appId "app1" and placementId "place2". Fewer than two
		// fields returns false.
		final String[] adIds = adPlatConfig.adIdVals.split(","); // appid,placementId 顺序获取，逗号隔开
		if (adIds.length < 2) {
			return false;
		}
		String appId = adIds[0];
		placementId = adIds[1];

		log("广告开始 appId：" + appId + " placementId:" + placementId);
		if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)){
			log("ID 填写异常");
			return false;
		}
		// If the SDK is not initialized, this starts init with the appId and fails this request. A
		// later request can load once init has finished.
		if (!VungleInitManager.getInstance().isInit()) {
			VungleInitManager.getInstance().initSDK(ctx, adIds[0], null);
			log(" vungle not init");
			return false;
		}
		loadAd();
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
				// Same title check as onAdLoaded, so no banner is ever rendered without a title.
				if(mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())){
					renderBannerView();
				}
			}
		});
	}

	private void log(String msg) {
		LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
	}
}
