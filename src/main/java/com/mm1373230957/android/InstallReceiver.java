/*
 * Listens for the install broadcast and, only while the banner has an install pending, queues the
 * banner's install check to run three seconds later through the banner view's message queue.
 */
package com.mm1373230957.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class InstallReceiver extends BroadcastReceiver{
	final BannerAdView1373230957 bannerView;	

	InstallReceiver(BannerAdView1373230957 bannerView){
		this.bannerView = bannerView;
	}
	
    @Override 
	public void onReceive(Context context, Intent intent) {        
        if("com.pushbox.action.ACTION_INSTALL".equals(intent.getAction()) && bannerView.installPending){        
        	bannerView.postDelayed(new InstallDelayTask(this), 3000L);
        }
	}
}
