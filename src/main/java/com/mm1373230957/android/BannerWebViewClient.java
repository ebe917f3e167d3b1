/*
 * Keeps the banner's web view from navigating: every URL load request is reported as handled, so
 * the page stays where it is.
 */
package com.mm1373230957.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BannerWebViewClient extends WebViewClient{
	final BannerAdView1373230957 bannerView;
	
	BannerWebViewClient(BannerAdView1373230957 bannerView){
		this.bannerView = bannerView;
	}		
	
	@Override
	public boolean shouldOverrideUrlLoading (WebView view, String url){
		return true;
	}
}
