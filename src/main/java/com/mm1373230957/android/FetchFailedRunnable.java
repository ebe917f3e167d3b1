/*
 * Posted after a failed message fetch, it turns the app's custom exit ad off.
 */
package com.mm1373230957.android;

class FetchFailedRunnable implements Runnable{
	final MessageFetchTask parent;
	
	FetchFailedRunnable(MessageFetchTask parent){
		this.parent = parent;
	}
	
	@Override
	public void run(){
		AdSdkManager.app.setAllowExitCustomAd(false);
	}
}
