/*
 * Holds one shared instance, created lazily by the banner view, and a Handler bound to the main
 * looper for work that must run on the UI thread.
 */
package com.mm1373230957.android;

import android.os.Handler;
import android.os.Looper;

/**
 * The component's app-wide state: whether a custom exit ad may be shown, set on the main thread.
 */
public class AdSdkManager {
	static AdSdkManager app;
	static final Handler handler = new Handler(Looper.getMainLooper());
	boolean allowExitCustomAd;

	void setAllowExitCustomAd(boolean allowExitCustomAd){
		this.allowExitCustomAd = allowExitCustomAd;
	}
}
