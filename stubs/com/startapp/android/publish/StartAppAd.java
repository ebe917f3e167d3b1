/*
 * Replaces the StartApp SDK entry points the app calls, with the same static and instance
 * signatures, so the app compiles and runs with no ad network.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the StartApp ad SDK, which is an outside ad service and not rebuilt here. It shows
 * no ads: each call only logs its name under the tag "StartAppAd", so the app runs without it.
 */
public class StartAppAd {
    private static final String TAG = "StartAppAd";

    /**
     * The context is dropped and loadAd fetches nothing, so onBackPressed has no loaded ad to show
     * on exit, unlike the real SDK's exit ad.
     */
    public StartAppAd(Context context) {
    }

    public static void init(Context context, String developerId, String appId) {
        Log.i(TAG, "init");
    }

    public static void showSlider(Activity activity) {
        Log.i(TAG, "showSlider");
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "showSplash");
    }

    public void loadAd() {
        Log.i(TAG, "loadAd");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
    }
}
