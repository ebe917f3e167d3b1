package com.mm1373230957.android;

class AdNoticeRunnable implements Runnable{
	final MessageFetchTask parent;
	
	AdNoticeRunnable(MessageFetchTask parent){
		this.parent = parent;
	}
	
	@Override
	public void run(){
		AdSdkManager.app.setAllowExitCustomAd(false);
	}
}
