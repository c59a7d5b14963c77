/*
 * Builds a subscription-status query from the app's package name, the caller's item list and
 * device and app details gathered from AppContextHolder and related helpers, then posts it to the
 * pay server and hands the parsed QuerySubsResponse to the given callback.
 */
package com.common.ad.googlepay;

import base.AppContextHolder;

import android.os.Build;

import com.common.common.AppType;
import com.common.common.InstallInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import device.DbtIdProvider;

import config.GameConfig;

import net.HttpClient;
import net.ResponseCallback;

public class SubscriptionQuery {

    public static void querySubscriptions(
            List<QuerySubsRequest.QueryItem> querySubsItemList,
            ResponseCallback<QuerySubsResponse> callback
    ) {
        QuerySubsRequest requestParam = new QuerySubsRequest();
        requestParam.setPkg(AppContextHolder.getContext().getPackageName());
        requestParam.setSpList(querySubsItemList);
        // SDK-type apps derive the DbtId from the context through DbtIdProvider, while other app
        // types use the one AppContextHolder already holds.
        if (AppType.SDK.equals(AppContextHolder.getAppType())) {
            requestParam.setDbtId(DbtIdProvider.getDbtId(AppContextHolder.getContext()));
        } else {
            requestParam.setDbtId(AppContextHolder.getDbtId());
        }
        requestParam.setGameId(GameConfig.getGameId());
        requestParam.setAppVer(AppContextHolder.getVersionName(AppContextHolder.getContext()));
        requestParam.setChnl(AppContextHolder.getChannel());
        requestParam.setModel(AppContextHolder.getModel());
        // The OS version is sent as the numeric API level, for example "33", not as the release
        // name.
        requestParam.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        requestParam.setDeviceId(AppContextHolder.getDeviceId(false));
        requestParam.setInstVer(InstallInfo.getInstallVersion(AppContextHolder.getContext()));
        // The TypeToken type tells HttpClient which class to parse the reply into before it
        // reaches the callback.
        HttpClient.post(
                requestParam,
                "https://pay.server.example:8609",
                "/PayServer/publish/querySubStatus.do",
                TypeToken.get(QuerySubsResponse.class).getType(),
                callback
        );
    }

}
