/*
 * A plain holder for the fields of one ad reply; it does no checking, so unset strings stay null
 * and numbers stay 0.
 */
package com.mm1373230957.android;

/**
 * One reply of the ad server, as MessageFetchTask reads it.
 */
class BannerAd {
	private String adChannel;
	/**
	 * A delay in milliseconds before the next fetch; the banner passes it to Timer.schedule as a
	 * delay.
	 */
	private long nextMessageCheck;
	/**
	 * An absolute time in epoch milliseconds; the banner schedules a reload at new
	 * Date(expiryTime), and only when it is above 0.
	 */
	private long expiryTime;
	/**
	 * The banner acts on "web", "market", "call" and "sms"; with any other value a click does
	 * nothing.
	 */
	private String adType;
	private String creativeId;
	/**
	 * Loaded as a page, and it takes precedence over bannerImageUrl.
	 */
	private String bannerUrl;
	private String bannerImageUrl;
	/**
	 * Used with bannerHeight as the img width and height attributes when only an image URL is
	 * given.
	 */
	private int bannerWidth;
	private int bannerHeight;
	private String url;
	private String phoneNumber;
	/**
	 * Only the exact string "true" counts, and it chooses a direct call over opening the dialer.
	 */
	private String direct;
	private String smsBody;

	String getAdChannel(){
		return adChannel;
	}

	void setAdChannel(String adChannel){
		this.adChannel = adChannel;
	}

	long getNextMessageCheck(){
		return nextMessageCheck;
	}

	void setNextMessageCheck(long nextMessageCheck){
		this.nextMessageCheck = nextMessageCheck;
	}

	long getExpiryTime(){
		return expiryTime;
	}

	void setExpiryTime(long expiryTime){
		this.expiryTime = expiryTime;
	}

	String getAdType(){
		return adType;
	}

	void setAdType(String adType){
		this.adType = adType;
	}

	String getCreativeId(){
		return creativeId;
	}

	void setCreativeId(String creativeId){
		this.creativeId = creativeId;
	}

	String getBannerUrl(){
		return bannerUrl;
	}

	void setBannerUrl(String bannerUrl){
		this.bannerUrl = bannerUrl;
	}

	String getBannerImageUrl(){
		return bannerImageUrl;
	}

	void setBannerImageUrl(String bannerImageUrl){
		this.bannerImageUrl = bannerImageUrl;
	}

	int getBannerWidth(){
		return bannerWidth;
	}

	void setBannerWidth(int bannerWidth){
		this.bannerWidth = bannerWidth;
	}

	int getBannerHeight(){
		return bannerHeight;
	}

	void setBannerHeight(int bannerHeight){
		this.bannerHeight = bannerHeight;
	}

	String getUrl(){
		return url;
	}

	void setUrl(String url){
		this.url = url;
	}

	String getPhoneNumber(){
		return phoneNumber;
	}

	void setPhoneNumber(String phoneNumber){
		this.phoneNumber = phoneNumber;
	}

	String getDirect(){
		return direct;
	}

	void setDirect(String direct){
		this.direct = direct;
	}

	String getSmsBody(){
		return smsBody;
	}

	void setSmsBody(String smsBody){
		this.smsBody = smsBody;
	}
}
