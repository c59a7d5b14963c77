/*
 * Splits a platform id into a pair: the id itself and its API source number.
 */
package com.jh.adapters;

/**
 * Ids of the API ad platforms. Platform id 5xx (AdvApiVideoAdapter reduces 5xxyy to 5xx) is API
 * source xx: 521 is api 21, the one that needs ApiSdkInitializer.
 */
public class ApiIdHelper {
    private static final int API_PLAT_BASE = 500;

    /**
     * {platform id, api id}; the api id is 0 for a platform id outside 501..599.
     */
    public static int[] getApiIds(int platId) {
        // Both bounds are exclusive: 521 gives {521, 21}, while 500 and 600 give an api id of 0.
        int apiId = platId > API_PLAT_BASE && platId < API_PLAT_BASE + 100 ? platId - API_PLAT_BASE : 0;
        return new int[]{platId, apiId};
    }
}
