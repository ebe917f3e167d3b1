/*
 * Each firing calls the banner's reload. Under a java.util.Timer, that call comes from the timer's
 * own background thread rather than the UI thread.
 */
package com.mm1373230957.android;

import java.util.TimerTask;

/**
 * Timer task that reloads the banner view
 *
 */
class ReloadTimerTask extends TimerTask {
    private final BannerAdView1373230957 bannerView;

    public ReloadTimerTask(BannerAdView1373230957 bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void run(){
    	bannerView.reload();    
    }
}
