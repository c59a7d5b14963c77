// Stand-in for Google Mobile Ads: which adapter served a fill, and its response id.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String adapterClassName;
    private final String responseId;

    public ResponseInfo(String adapterClassName, String responseId) {
        this.adapterClassName = adapterClassName;
        this.responseId = responseId;
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }

    public String getResponseId() {
        return responseId;
    }
}
