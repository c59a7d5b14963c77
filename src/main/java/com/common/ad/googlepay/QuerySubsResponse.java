/*
 * Has no setters, so it is filled by writing its fields directly; a reply without spList leaves it
 * null, and an item without subscribed reads false.
 */
package com.common.ad.googlepay;

import java.util.List;

/**
 * The pay server's reply to a subscription-status query: the state of each queried item.
 */
public class QuerySubsResponse {
    private List<SubsItem> spList;

    public static class SubsItem {
        private String sku;
        private boolean subscribed;

        public String getSku() {
            return sku;
        }

        public boolean isSubscribed() {
            return subscribed;
        }
    }

    public List<SubsItem> getSpList() {
        return spList;
    }
}
