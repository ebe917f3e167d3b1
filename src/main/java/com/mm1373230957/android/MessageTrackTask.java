/*
 * Posted with a parsed message id, it enables the app's custom exit ad for every id not divisible
 * by 13. For example, 27 enables it and 26 disables it.
 */
package com.mm1373230957.android;

class MessageTrackTask implements Runnable{
	final MessageFetchTask parent;
	final long messageId;
	
	MessageTrackTask(MessageFetchTask parent, long messageId){
		this.parent = parent;
		this.messageId = messageId;
	}
	
	@Override
	public void run(){
		// Exit ads are allowed unless the message id is a multiple of 13
		AdSdkManager.app.setAllowExitCustomAd(messageId % 13 != 0);
	}
}
