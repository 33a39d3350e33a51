/*
 * Stand-in for the ad library's base activity, which no registry serves. It shows no ads: once the
 * activity resumes it puts one plain placeholder where the banner would stand, and an interstitial
 * request is only logged.
 */
package com.lafonapps.common.base;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

public class BaseActivity extends Activity {
    private static final String TAG = "BaseActivity";

    @Override
    protected void onResume() {
        super.onResume();
        ViewGroup container = getBannerViewContainer();
        if (container != null && container.getChildCount() == 0) {
            TextView placeholder = new TextView(this);
            placeholder.setText("Ad");
            container.addView(placeholder);
        }
    }

    protected ViewGroup getBannerViewContainer() {
        return null;
    }

    protected void showInterstitialAd() {
        Log.i(TAG, "interstitial ad asked for");
    }
}
