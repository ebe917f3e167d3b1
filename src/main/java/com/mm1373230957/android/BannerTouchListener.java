/*
 * Tells a tap on the banner apart from a drag. A press records its position, and a move of more
 * than 30 pixels on either axis marks the banner as moved. A release without movement, while an ad
 * is present, runs the click and then shows the ad again. Every event except a move is also passed
 * on to the banner's own touch handling.
 */
package com.mm1373230957.android;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchListener implements View.OnTouchListener{
	private float downX, downY;
	final BannerAdView1373230957 bannerView;	
	
	BannerTouchListener(BannerAdView1373230957 bannerView){
		this.bannerView = bannerView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event){
		
		try{
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				bannerView.moved = false;
				
				downX = event.getX();
				downY = event.getY();
			}
			
			// A drag of more than 30 pixels is not treated as a click
			if(event.getAction() == MotionEvent.ACTION_MOVE){
				if(Math.abs(downX - event.getX()) > 30){
					bannerView.moved = true;
				}
				
				if(Math.abs(downY - event.getY()) > 30){
					bannerView.moved = true;
				}
				
				return true;				
			}
			
			if(event.getAction() == MotionEvent.ACTION_UP){
				if(bannerView.currentAd != null && !bannerView.moved){
					bannerView.handleClick();
				
					bannerView.showAd();
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		return bannerView.onTouchEvent(event);	
	}
}
