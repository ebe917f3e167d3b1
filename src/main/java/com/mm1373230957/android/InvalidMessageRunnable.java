/*
 * Posted when the server reply lacks the expected fields, it turns the app's custom exit ad off.
 */
package com.mm1373230957.android;

class InvalidMessageRunnable implements Runnable{
	final MessageFetchTask parent;
	
	InvalidMessageRunnable(MessageFetchTask parent){
		this.parent = parent;
	}
	
	@Override
	public void run(){
		AdSdkManager.app.setAllowExitCustomAd(false);
	}
}
