/*
 * A deferred step posted by the install receiver that calls the banner's install check.
 */
package com.mm1373230957.android;

class InstallDelayTask implements Runnable{
	final InstallReceiver receiver;
	
	InstallDelayTask(InstallReceiver receiver){
		this.receiver = receiver;
	}
	
	@Override
	public void run(){
		receiver.bannerView.checkInstall();
	}
}
