// Stand-in for Unity Ads: settings (such as consent flags) handed to the SDK on commit.
package com.unity3d.ads.metadata;

import android.content.Context;

import com.unity3d.ads.StandInControl;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> values = new HashMap<>();

    /**
     * The context is ignored here, unlike the real class.
     */
    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        StandInControl.commitMetaData(values);
    }
}
