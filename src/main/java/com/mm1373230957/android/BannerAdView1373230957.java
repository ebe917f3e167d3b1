/*
 * Runs one ad cycle per refresh: a MessageFetchTask on a new thread fetches a reply, and the two
 * Runnables below show currentAd and arm the daemon Timer for the next fetch and, if the reply
 * expires, for a reload that blanks the WebView and fetches again. Both Runnables read currentAd,
 * so it must be set before either runs. The install receiver is registered only while the view is
 * attached to a window.
 */
package com.mm1373230957.android;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Date;
import java.util.Timer;

/**
 * The banner: fetches a message from the ad server on a thread of its own, shows it in a WebView
 * and fetches the next one after the interval the reply gives.
 */
public class BannerAdView1373230957 extends FrameLayout {
	final Context context;
	final Handler handler = new Handler(Looper.getMainLooper());
	final WebView webView;
	/**
	 * A daemon timer, so its thread does not keep the process alive.
	 */
	private final Timer timer = new Timer(true);
	private final InstallReceiver installReceiver = new InstallReceiver(this);
	boolean demoMode;
	boolean moved;
	boolean installPending;
	BannerAd currentAd;
	MessageFetchTask fetchTask;

	final Runnable showAdRunnable = new Runnable(){
		@Override
		public void run(){
			showAd();
			// This is the delay form of schedule, so getNextMessageCheck counts milliseconds from
			// now.
			timer.schedule(new RefreshTimerTask(BannerAdView1373230957.this), currentAd.getNextMessageCheck());
			if(currentAd.getExpiryTime() > 0){
				// This is the Date form, which fires at that wall-clock time, or at once if that
				// time has passed.
				timer.schedule(new ReloadTimerTask(BannerAdView1373230957.this), new Date(currentAd.getExpiryTime()));
			}
		}
	};

	final Runnable scheduleRefreshRunnable = new Runnable(){
		@Override
		public void run(){
			timer.schedule(new RefreshTimerTask(BannerAdView1373230957.this), currentAd.getNextMessageCheck());
		}
	};

	public BannerAdView1373230957(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		webView = new WebView(context);
		webView.setWebViewClient(new BannerWebViewClient(this));
		webView.setOnTouchListener(new BannerTouchListener(this));
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The first banner view creates the shared instance, and later views keep it.
		if(AdSdkManager.app == null){
			AdSdkManager.app = new AdSdkManager();
		}
		// A fetch starts as soon as the view is constructed, before it is attached.
		refresh();
	}

	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// Paired with the unregister in onDetachedFromWindow.
		context.registerReceiver(installReceiver, new IntentFilter("com.pushbox.action.ACTION_INSTALL"), Context.RECEIVER_EXPORTED);
	}

	@Override
	protected void onDetachedFromWindow(){
		context.unregisterReceiver(installReceiver);
		super.onDetachedFromWindow();
	}

	/**
	 * Synchronized so that the timer and main threads cannot both see null and start two fetches;
	 * while fetchTask is set, further calls do nothing.
	 */
	synchronized void refresh(){
		if(fetchTask == null){
			fetchTask = new MessageFetchTask(this);
			new Thread(fetchTask).start();
		}
	}

	void reload(){
		// Posted so that reload may be called from any thread, since the WebView must be used on
		// the main thread.
		handler.post(new Runnable(){
			@Override
			public void run(){
				webView.loadUrl("about:blank");
				refresh();
			}
		});
	}

	void showAd(){
		if(currentAd.getBannerUrl() != null){
			webView.loadUrl(currentAd.getBannerUrl());
		}else if(currentAd.getBannerImageUrl() != null){
			// Builds a margin-free page holding one img sized to the reply's width and height;
			// with neither URL set, the WebView keeps what it showed before.
			webView.loadDataWithBaseURL(null, "<html><body style=\"margin:0\"><img src=\"" + currentAd.getBannerImageUrl() + "\" width=\""
					+ currentAd.getBannerWidth() + "\" height=\"" + currentAd.getBannerHeight() + "\"></body></html>", "text/html", "UTF-8", null);
		}
	}

	void handleClick(){
		Intent intent = null;
		if("web".equals(currentAd.getAdType()) || "market".equals(currentAd.getAdType())){
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentAd.getUrl()));
			if("market".equals(currentAd.getAdType())){
				// Cleared again by checkInstall, which also starts a new fetch.
				installPending = true;
			}
		}else if("call".equals(currentAd.getAdType())){
			// A "call" ad uses ACTION_CALL when direct is "true" and ACTION_DIAL otherwise, both
			// on a tel: Uri of the phone number.
			intent = new Intent("true".equals(currentAd.getDirect()) ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + currentAd.getPhoneNumber()));
		}else if("sms".equals(currentAd.getAdType())){
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + currentAd.getPhoneNumber()));
			intent.putExtra("sms_body", currentAd.getSmsBody());
		}
		if(intent != null){
			// Needed because context need not be an Activity, and starting an activity from a
			// context that is not an Activity requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	void checkInstall(){
		installPending = false;
		refresh();
	}
}
