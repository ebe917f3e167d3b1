/*
 * Each run calls the banner's refresh. Scheduled on a java.util.Timer, that call comes from the
 * timer's background thread, not the UI thread.
 */
package com.mm1373230957.android;

import java.util.TimerTask;

/**
 * Timer task that refreshes the banner view
 *
 */
class RefreshTimerTask extends TimerTask {
    private final BannerAdView1373230957 bannerView;

    public RefreshTimerTask(BannerAdView1373230957 bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void run() {
        bannerView.refresh();
    }
}
