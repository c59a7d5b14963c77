/*
 * Holds what every ad adapter shares and the order a request goes through. startTimer arms a
 * main-thread timeout; unless stopTimer cancels it first, it marks isTimeOut, fails the request
 * and calls requestTimeOut. Bid prices go from setBidAdPrice into receiveBidResult, which freezes
 * the bid as adPrice beside the rival's price and platform. Request, fill and show counts go to
 * ShowCountManager under keys built from the zone and platform ids. Every event ends in report,
 * which writes one log line, and reportData adds the canReportData check.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Map;

import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import managers.AdsConfigManager;
import report.ShowPriceManager;
import util.ShowCountManager;
import utils.LogUtil;

/**
 * Base of every ad adapter: the zone and platform config, the request state, bid prices and the
 * request timer. There is no statistics server here, so each report* writes its event to the log;
 * what a rule reads back (show counts, bid outcome) is kept.
 */
public abstract class AdBase {
    /**
     * The values mState takes during a request; adapters set them, and the video close resets to
     * STATE_START.
     */
    public static final int STATE_START = 0;
    public static final int STATE_REQUEST = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;

    /**
     * The host Activity.
     */
    public Context ctx;
    public AdzConfig adzConfig;
    public AdPlatConfig adPlatConfig;

    /**
     * Volatile so that threads other than the main one see the flag the main-thread timeout sets.
     */
    public volatile boolean isTimeOut = false;
    public volatile boolean isBidTimeOut = false;
    /**
     * Bid floor, set by the mediation core; a bid at or above it wins.
     */
    public double floorPrice;
    public int mState = STATE_START;
    public boolean reloading = false;
    public boolean isReceiveBidResult = false;
    /**
     * Off when the fill came through another network, whose data this adapter does not report.
     */
    public boolean canReportData = true;
    /**
     * On when a sub-network fill takes part in bidding (its VirIds.bidding is 1).
     */
    public boolean canReportBidding = false;
    public String creativeId = "";

    /**
     * bidAdPrice is this adapter's own bid. receiveBidResult copies it into adPrice, so a later
     * setBidAdPrice does not change the price kept for a finished round.
     */
    private double bidAdPrice;
    private double adPrice;
    private double losePrice;
    private String losePlat;
    /**
     * Epoch milliseconds held as a double; 0 means no start was recorded, which
     * reportRequestAdScucess reports as -1.
     */
    private double startRotaRequestTime;
    /**
     * Set by setTimeOutShowType and cleared after the next show report, so it marks exactly one
     * show.
     */
    private boolean timeOutShow;
    /**
     * Created on first use on the main looper, so the timeout runs on the main thread whichever
     * thread started the timer.
     */
    private Handler timerHandler;

    /**
     * One instance for the adapter's life, so removeCallbacks can find and cancel the pending
     * post.
     */
    private final Runnable requestTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.LogD(getClass().getSimpleName() + " request time out");
            isTimeOut = true;
            // The failure is reported before requestTimeOut, so the adapter releases what it holds
            // only after the failure has gone out.
            notifyRequestAdFail("requestTimeOut");
            requestTimeOut();
        }
    };

    public abstract boolean handle(int platformId);

    public abstract BidResult handleBidder();

    public abstract void finish();

    public abstract void onPause();

    public abstract void onResume();

    public abstract boolean isLoaded();

    public abstract void startShowAd();

    public abstract void notifyRequestAdSuccess();

    public abstract void notifyRequestAdFail(String msg);

    public abstract void notifyClickAd();

    public abstract void notifyShowAd();

    public abstract void notifyShowAdError(int code, String msg);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Called when the request timed out; adapters release what they hold.
     */
    public void requestTimeOut() {
    }

    /**
     * Called when a C2S load without a preloaded bid timed out.
     */
    public void requestC2STimeOut() {
    }

    public void stopLoad() {
    }

    public void reLoad(long delay) {
    }

    public void addFullScreenView() {
    }

    public AdsBidType getBiddingType() {
        // A missing platform config or a missing bid type counts as WTF, which isBidding reads as
        // not bidding.
        return adPlatConfig == null || adPlatConfig.bidType == null ? AdsBidType.WTF : adPlatConfig.bidType;
    }

    public boolean isBidding() {
        return getBiddingType() != AdsBidType.WTF;
    }

    /**
     * True for C2S adapters that bid (preLoadBid) before they load.
     */
    public boolean isPreLoadBid() {
        return false;
    }

    /**
     * True when the request preloads an ad for a later show.
     */
    public boolean isCacheRequest() {
        return true;
    }

    public boolean isRequestingC2SInstanceAds() {
        return false;
    }

    public boolean isCanReportWFUserValueGroup() {
        return true;
    }

    public boolean isIntToVideo() {
        return false;
    }

    public int getReqOutTime() {
        // In milliseconds; startTimer uses it as the postDelayed delay.
        return adzConfig.reqOutTime;
    }

    public int getShowOutTime() {
        return adzConfig.showOutTime;
    }

    /**
     * Takes the zone config the mediation core holds now for this zone, if it was replaced.
     */
    public void setNewConfig() {
        if (adzConfig == null) {
            return;
        }
        // Looks the zone up by its id. If there is no entry, the current config stays, so
        // adzConfig never becomes null here.
        AdzConfig newConfig = AdsConfigManager.getInstance().adzConfigs.get(adzConfig.adzId);
        if (newConfig != null) {
            adzConfig = newConfig;
        }
    }

    /**
     * No request or show frequency limit is configured in this project.
     */
    public boolean canReqInterAd() {
        return true;
    }

    public boolean canShowFourLimit() {
        return true;
    }

    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    /**
     * Shows of this platform in this zone per its configured percent.
     */
    public Double getShowNumPercent() {
        // Divides the show count (key type 2) by the configured percent; for example, 6 shows at
        // percent 3 give 2.0.
        return ShowCountManager.getInstance().getNumCount(countKey(2)) / adPlatConfig.percent;
    }

    public double getAdPriorityPercent() {
        return adPlatConfig.priority;
    }

    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    public HashMap<String, Object> getExtraReportParameter() {
        return new HashMap<>();
    }

    public double getSDKPrice() {
        return 0;
    }

    public String getAdNetworkName() {
        return "";
    }

    /**
     * 0 none, 1 AdMob, 3 MAX.
     */
    public int getMediationType() {
        return 0;
    }

    public String getNewEventAdzCode() {
        return adzConfig.adzCode;
    }

    public String getPlatAdzCodeAdzTypeKey() {
        // For example, platId 7, adzCode banner_main and adzType 1 give 7_banner_main_1.
        return adPlatConfig.platId + "_" + adzConfig.adzCode + "_" + adzConfig.adzType;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    // ---- request timer

    /**
     * Starts the request timeout of getReqOutTime() ms; when it fires the request fails with
     * "requestTimeOut" and requestTimeOut() is called.
     */
    public void startTimer() {
        // Cleared first, so a timeout from an earlier request does not stay set.
        isTimeOut = false;
        if (timerHandler == null) {
            timerHandler = new Handler(Looper.getMainLooper());
        }
        // The pending post is removed before the new one is made, so a second start restarts the
        // timer instead of stacking it.
        timerHandler.removeCallbacks(requestTimeOutRunnable);
        timerHandler.postDelayed(requestTimeOutRunnable, getReqOutTime());
    }

    public void stopTimer() {
        // Nothing to cancel if the timer was never started.
        if (timerHandler != null) {
            timerHandler.removeCallbacks(requestTimeOutRunnable);
        }
    }

    // ---- bidding

    public void setBidAdPrice(double price) {
        bidAdPrice = price;
    }

    /**
     * The price of the last bid round, 0 when there was no bid.
     */
    public double getBidAdPrice() {
        return bidAdPrice;
    }

    public void checkReceiveBidResult(boolean win, double price, String type, Map<String, Object> extMap) {
        receiveBidResult(win, price, type, extMap);
    }

    /**
     * The outcome of the bid round: win or not, the other side's price and who it is. Kept for
     * getAdPrice/getLosePrice/getLosePlat, which are saved with the price at show.
     */
    public void receiveBidResult(boolean win, double price, String type, Map<String, Object> extMap) {
        // Copies the current bid, so the saved price is the one this round was fought with.
        adPrice = bidAdPrice;
        losePrice = price;
        losePlat = type;
        report("bidResult", "win=" + win + " price=" + price + " type=" + type + " ext=" + extMap);
    }

    public double getAdPrice() {
        return adPrice;
    }

    public double getLosePrice() {
        return losePrice;
    }

    public String getLosePlat() {
        return losePlat;
    }

    public void notifyBidPriceRequest() {
        report("bidPriceRequest", "");
    }

    public void notifyBidPriceRequestSuccess() {
        report("bidPriceRequestSuccess", "price=" + bidAdPrice + " floor=" + floorPrice);
    }

    public void notifyReportBidPriceRequestFail(String msg) {
        report("bidPriceRequestFail", msg);
    }

    /**
     * Win or loss notice of an S2S bid, with the notice urls of the bid server's answer.
     */
    public void notifyDisplayWinner(boolean win, String nurl, String lurl, double price, String bidder) {
        // Only one notice URL is logged: the win URL on a win, the loss URL otherwise.
        report("displayWinner", "win=" + win + " url=" + (win ? nurl : lurl) + " price=" + price + " bidder=" + bidder);
    }

    // ---- counts

    /**
     * Counts a waterfall request (0) or fill (1) of this platform in this zone.
     */
    public void setNumCount(int type) {
        // The count lands under countKey, so requests, fills and shows of one zone and platform
        // are counted apart.
        ShowCountManager.getInstance().addNumCount(countKey(type));
    }

    private String countKey(int type) {
        // For example, adzId 12, platId 7 and type 2 give 12_7_2.
        return adzConfig.adzId + "_" + adPlatConfig.platId + "_" + type;
    }

    public void setRotaRequestTime() {
        startRotaRequestTime = System.currentTimeMillis();
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    /**
     * Marks a fill that arrived after the request timeout; its show is reported as such.
     */
    public void setTimeOutShowType() {
        timeOutShow = true;
    }

    // ---- reports

    private void report(String event, String values) {
        // Either config may be null here, so each one is logged as null instead of being read.
        LogUtil.LogD("report " + event + " adzId=" + (adzConfig == null ? null : adzConfig.adzId)
                + " platId=" + (adPlatConfig == null ? null : adPlatConfig.platId) + " " + values);
    }

    /**
     * Request, fill, show and click data of a fill served through another network is not
     * reported by this adapter (canReportData off).
     */
    private void reportData(String event, String values) {
        if (canReportData) {
            report(event, values);
        }
    }

    public void reportRequestAd() {
        reportData("requestAd", "");
    }

    public void reportRequest() {
        reportData("request", "");
    }

    public void reportRequestAdScucess() {
        // Time since setRotaRequestTime: a start at 1000 and now at 1350 give ms=350; with no
        // start recorded it reports -1.
        reportData("requestAdSuccess", "ms=" + (startRotaRequestTime > 0 ? System.currentTimeMillis() - (long) startRotaRequestTime : -1));
    }

    public void reportWaterFallSuccess() {
        reportData("waterFallSuccess", "");
    }

    public void reportRequestAdFail(String msg) {
        reportData("requestAdFail", msg);
    }

    public void reportTimeOutFail() {
        reportData("timeOutFail", "");
    }

    public void reportClickAd() {
        reportData("clickAd", "");
    }

    /**
     * Counts the show (read back by getShowNumPercent), keeps its record id as the zone's show id
     * (prices of mediated fills pair with it) and reports it.
     */
    public void reportShowAd(String recordId, int showType) {
        // The show is counted even when canReportData hides the report, so getShowNumPercent still
        // sees it.
        ShowCountManager.getInstance().addNumCount(countKey(2));
        ShowPriceManager.getInstance().setShowIdValue(adzConfig.adzId, recordId);
        reportData("showAd", "recordId=" + recordId + " showType=" + showType + " timeOut=" + timeOutShow + " creativeId=" + creativeId);
        // Reset after each show, so one late fill marks only one show.
        timeOutShow = false;
    }

    public void reportShowAdError(int code, String msg) {
        reportData("showAdError", "code=" + code + " msg=" + msg);
    }

    public void reportIntersClose(int seconds) {
        reportData("intersClose", "seconds=" + seconds);
    }

    public void adsOnInsertCloseNewEvent() {
        // This event and the union, bid-request and filled-value events below always log, whatever
        // canReportData says.
        report("insertClose", "");
    }

    public void adsOnAdTimeOutShowNewEvent(int code) {
        report("timeOutShow", "code=" + code);
    }

    public void recordAdReqInterReceiveMessage(boolean received) {
        report("interReceive", "received=" + received);
    }

    public void postCollapseClose() {
        report("collapseClose", "");
    }

    public void reportAdvPrice(String price, int type) {
        reportData("advPrice", "price=" + price + " type=" + type + " creativeId=" + creativeId);
    }

    public void reportUnionAdvPrice(String price) {
        report("unionAdvPrice", "price=" + price);
    }

    public void reportUnionRequest() {
        report("unionRequest", "");
    }

    public void reportUnionBidRequest() {
        report("unionBidRequest", "");
    }

    public void reportUnionBidRequestSuccess(double price) {
        report("unionBidRequestSuccess", "price=" + price);
    }

    public void reportFilledValueEvent(String networkName, String childPid, double revenue) {
        report("filledValue", "network=" + networkName + " childPid=" + childPid + " revenue=" + revenue);
    }

    public void reportBidPriceRequest(int platformId, int adzPlat, String virId, int type, int parentPlatId) {
        report("childBidRequest", "platformId=" + platformId + " adzPlat=" + adzPlat + " virId=" + virId
                + " type=" + type + " pPlatId=" + parentPlatId);
    }

    public void saveUserValueGroupPrice(double price) {
        report("userValueGroupPrice", "price=" + price);
    }
}
