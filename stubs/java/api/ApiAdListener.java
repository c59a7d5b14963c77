// Stand-in for the API video ad service: ad callbacks.
package api;

import android.view.View;

public interface ApiAdListener {
    void onRecieveSuccess(View view, String creativeId);

    void onRecieveFailed(View view, String errorMsg);

    void onDisplayed(View view);

    void onClicked(View view);

    void onCompleted(View view);

    void onClosedAd(View view);

    void onSpreadPrepareClosed();
}
