/*
 * Posted when the request returned no response entity, it turns the app's custom exit ad off.
 */
package com.mm1373230957.android;

class NoMessageRunnable implements Runnable{
	final MessageFetchTask parent;
	
	NoMessageRunnable(MessageFetchTask parent){
		this.parent = parent;
	}
	
	@Override
	public void run(){
		AdSdkManager.app.setAllowExitCustomAd(false);
	}
}
