// Stand-in for Google Mobile Ads: request settings that apply to every ad request.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    /**
     * Only the child-directed tag; the Google Mobile Ads configuration also holds test device ids
     * and other tags.
     */
    private final int childDirected;

    private RequestConfiguration(int childDirected) {
        this.childDirected = childDirected;
    }

    public int getTagForChildDirectedTreatment() {
        return childDirected;
    }

    public Builder toBuilder() {
        return new Builder().setTagForChildDirectedTreatment(childDirected);
    }

    public static class Builder {
        private int childDirected = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;

        public Builder setTagForChildDirectedTreatment(int tag) {
            childDirected = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(childDirected);
        }
    }
}
