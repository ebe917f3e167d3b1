/*
 * When run, turns off the custom exit ad on the shared AdSdkManager, so AdSdkManager.app must
 * already exist.
 */
package com.mm1373230957.android;

class NonBannerMessageRunnable implements Runnable{
	final MessageFetchTask parent;
	
	NonBannerMessageRunnable(MessageFetchTask parent){
		this.parent = parent;
	}
	
	@Override
	public void run(){
		AdSdkManager.app.setAllowExitCustomAd(false);
	}
}
