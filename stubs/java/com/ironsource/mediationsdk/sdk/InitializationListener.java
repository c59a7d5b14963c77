// Stand-in for IronSource: the listener of IronSource.initISDemandOnly.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
