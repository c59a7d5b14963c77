package com.utils;

/**
 * How a platform is asked for an ad: waterfall, client-side or server-side bidding.
 */
public enum AdsBidType {
    WTF,
    C2S,
    S2S
}
