/*
 * Requests one banner message from the server and turns the reply into the banner's current ad. It
 * posts the request parameters, reads the whole body as UTF-8 text, and parses it as JSON only
 * when the text mentions both the next-check and host keys. A banner channel yields a fully filled
 * ad and queues the show step on the banner's handler. Every other outcome stores an ad carrying
 * only a refresh interval and queues the refresh-scheduling step. Most outcomes also post a task
 * to the SDK handler that sets whether exit ads are allowed.
 */
package com.mm1373230957.android;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class MessageFetchTask implements Runnable{
	final BannerAdView1373230957 bannerView;
	
	MessageFetchTask(BannerAdView1373230957 bannerView){
		this.bannerView = bannerView;
	}
	
	@Override
	public void run() {
		try {
			
			// Base request parameters; the extra ones are inserted before the last entry
			List parameters = AdPreferences.getRequestParameters(bannerView.context);
			
			if(bannerView.demoMode){
				// Each insert at size() - 1 keeps the list's final parameter last. With base
				// parameters [a, b, c] this gives [a, b, action, c], and the adchannel insert then
				// gives [a, b, action, adchannel, c]. An empty list makes the index -1, which
				// throws and ends in the failure branch at the bottom.
				parameters.add(parameters.size() - 1, new BasicNameValuePair("action", "getdemomessage"));
			}
			else{
				parameters.add(parameters.size() - 1, new BasicNameValuePair("action", "getmessage"));
			}
			
			parameters.add(parameters.size() - 1, new BasicNameValuePair("adchannel", "banner"));
			
			// A null entity means there is no reply body, and the run takes the no-message branch
			// further down.
			HttpEntity messageEntity = AdHttpClient.post(parameters, bannerView.context);		
			
			if(messageEntity != null){
				
				InputStream content = messageEntity.getContent();			        
		        
		        BufferedReader reader = new BufferedReader(new InputStreamReader(content, "UTF-8"));
		        
		        StringBuilder stringBuilder = new StringBuilder();
		        
		        String line = null;
		        
		        // readLine drops the line breaks, so the joined response is one continuous string
		        // before it is logged and parsed.
		        while ((line = reader.readLine()) != null) {
		        	stringBuilder.append(line);
		        }		        
		        
		        reader.close();
		        
		        String response = stringBuilder.toString();
		        
		        AdLogger.logResponse(response, bannerView.context);
		        
		        BannerAd ad = new BannerAd();
		        
		        // This is only a substring test: a reply missing either word is handled as invalid
		        // without parsing it, while a reply that passes can still fail to parse and land
		        // in the catch below.
		        if(response.contains("nextmessagecheck") && response.contains("host")){
		        	try{	
		        		JSONObject messageResult = new JSONObject(response);
		        		
		        		ad.setAdChannel(Service1373230957.getJsonValue(messageResult, "adchannel"));
		        		
		        		try{
		        			String messageIdString = Service1373230957.getJsonValue(messageResult, "messageid");

		        			if(messageIdString != null){
			        			long messageId = Long.parseLong(messageIdString);
			        			
			        			if(AdSdkManager.app != null){
			        				// The id is reported only when the SDK's app object exists,
			        				// because the posted task calls into it. A missing or
			        				// non-numeric id is swallowed and skips the report.
			        				AdSdkManager.handler.post(new MessageTrackTask(this, messageId));			        				
			        			}
		        			}
		        		}
		        		catch(Throwable e){
		        			
		        		}
		                	                
		                // Only these four channels produce a displayable ad; any other channel, or
		                // a missing one, takes the else branch.
		                if("interstitialbanner".equals(ad.getAdChannel()) || "banner".equals(ad.getAdChannel()) || "bannerimage".equals(ad.getAdChannel()) || "interstitialbannerimage".equals(ad.getAdChannel())){                	
		                	
		                	// The reply gives the interval in seconds, so "90" becomes 90000 ms. A
		                	// missing or non-numeric value keeps this 60-second default.
		                	long nextCheck = 60000L;
		        			
		        			try{
		        				nextCheck = Long.parseLong(messageResult.get("nextmessagecheck").toString()) * 1000;
		        			}catch(Exception e){
		        				
		        			}    
		        			
		        			ad.setNextMessageCheck(nextCheck);

		        			// The expiry time is stored only when it parses as a long; otherwise
		        			// the ad keeps its default.
		        			String expiryTime = Service1373230957.getJsonValue(messageResult, "expirytime");    	
		        			
		        			 try{
		        				if(expiryTime != null){
		        					long et = Long.parseLong(expiryTime);
		        				
		        					ad.setExpiryTime(et);
		        				}
		        			 }
		        			 catch(Throwable e){
		        				
		        			 }
		        			
		        			String host = Service1373230957.getJsonValue(messageResult, "host");
		        			
		                	// A missing host leaves the stored host untouched.
		                	if(host != null){
		                		AdPreferences.setHost(host, bannerView.context);
		                	}
		                	
		                	String showOptInDialog = Service1373230957.getJsonValue(messageResult, "showoptindialog");
		                	
		        			String optInDialogText = Service1373230957.getJsonValue(messageResult, "optindialogtext");
		        			
		        			// Only the exact string "true" sets the dialog flag, and nothing here
		        			// ever clears it. The dialog text is saved only together with the
		        			// flag.
		        			if("true".equals(showOptInDialog)){
		        				AdPreferences.setShowOptInDialog(bannerView.context, true);
		        				
		        				if(optInDialogText != null){
		        					AdPreferences.setOptInDialogText(bannerView.context, optInDialogText);
		        				}
		        			}	  		        
		        			
		        			ad.setAdType(Service1373230957.getJsonValue(messageResult, "adtype"));     			
		        			
		        			ad.setCreativeId(Service1373230957.getJsonValue(messageResult, "creativeid"));
		        			
		        			// HTML banners take bannerurl, and image banners take bannerimageurl
		        			// plus their size. A missing or unparseable width or height is skipped
		        			// on its own without affecting the other.
		        			if("interstitialbanner".equals(ad.getAdChannel()) || "banner".equals(ad.getAdChannel())){
		        				ad.setBannerUrl(Service1373230957.getJsonValue(messageResult, "bannerurl"));
		        			}else if("interstitialbannerimage".equals(ad.getAdChannel()) || "bannerimage".equals(ad.getAdChannel())){
		        				ad.setBannerImageUrl(Service1373230957.getJsonValue(messageResult, "bannerimageurl"));
		        				
		        				try{
		        					ad.setBannerWidth(Integer.parseInt(Service1373230957.getJsonValue(messageResult, "bannerwidth")));						
		        				}
		        				catch(Throwable e){
		        					
		        				}
		        				
		        				try{
		        					ad.setBannerHeight(Integer.parseInt(Service1373230957.getJsonValue(messageResult, "bannerheight")));						
		        				}
		        				catch(Throwable e){
		        					
		        				}
		        			}
		        			
		        			// The action fields read depend on the ad type; an unknown or missing
		        			// type keeps only the fields set above.
		        			if("web".equals(ad.getAdType()) || "market".equals(ad.getAdType())){
		        				ad.setUrl(Service1373230957.getJsonValue(messageResult, "url"));
		        			}else if("call".equals(ad.getAdType())){
		        				ad.setPhoneNumber(Service1373230957.getJsonValue(messageResult, "phonenumber"));
		        				
		        				ad.setDirect(Service1373230957.getJsonValue(messageResult, "direct"));
		        				
		        				ad.setUrl(Service1373230957.getJsonValue(messageResult, "url"));
		        			}else if("sms".equals(ad.getAdType())){
		        				ad.setPhoneNumber(Service1373230957.getJsonValue(messageResult, "phonenumber"));
		        				
		        				ad.setSmsBody(Service1373230957.getJsonValue(messageResult, "smsbody"));
		        				
		        				ad.setDirect(Service1373230957.getJsonValue(messageResult, "direct"));
		        				
		        				ad.setUrl(Service1373230957.getJsonValue(messageResult, "url"));
		        			}
		        		
		        			// The ad is in place before the show step is queued on the banner's
		        			// handler.
		        			bannerView.currentAd = ad;	
		        		
		        			bannerView.handler.post(bannerView.showAdRunnable);
		                }
	        			else{               		
	        				// Not a banner message: only the next check interval is taken
                			long nextCheck = 60000L;
	        			
	        				try{
	        					nextCheck = Long.parseLong(messageResult.get("nextmessagecheck").toString()) * 1000;
	        				}catch(Exception e){
	        				
	        				}    
	        			
	        				ad.setNextMessageCheck(nextCheck);
	        			
	        				// The stored ad holds only the interval, replacing any previous
	        				// creative.
	        				bannerView.currentAd = ad;
	        			
	        				bannerView.handler.post(bannerView.scheduleRefreshRunnable);
	        			
	        				if(AdSdkManager.app != null){
	        					AdSdkManager.handler.post(new NonBannerMessageRunnable(this));
	        				}
                		}           		
		                
		                // The tracking request runs after both branches of the channel check, so
		                // non-banner messages send it too, with whatever creative id the ad holds;
		                // the non-banner branch never sets one.
		                Intent trackingIntent = new Intent(bannerView.context, Service1373230957.class);
						
						trackingIntent.putExtra("type", "tracking");				
						
						trackingIntent.putExtra("creativeid", ad.getCreativeId());			
						
						bannerView.context.startService(trackingIntent);
		        	}catch(Exception t){
		        		AdLogger.logException(t);
		        	}
                
		        }else{
		        	// An invalid reply keeps the previous ad's interval so the polling rate does
		        	// not change; with no previous ad it falls back to 60 seconds.
		        	if(bannerView.currentAd != null){
		        		ad.setNextMessageCheck(bannerView.currentAd.getNextMessageCheck());
		        	}
		        	else{
		        		ad.setNextMessageCheck(60000L);
		        	}
		        	
		        	bannerView.currentAd = ad;
		        	
		        	bannerView.handler.post(bannerView.scheduleRefreshRunnable);
		        	
		        	if(AdSdkManager.app != null){
		        		AdSdkManager.handler.post(new InvalidMessageRunnable(this));
		        	}
		        }
        
			}else{
				 // The same interval carry-over applies when no body came back.
				 BannerAd ad = new BannerAd();
				 
				 if(bannerView.currentAd != null){
					 ad.setNextMessageCheck(bannerView.currentAd.getNextMessageCheck());
				 }
				 else{
	        		 ad.setNextMessageCheck(60000L);
				 }
				 
				 bannerView.currentAd = ad;
						 
				 bannerView.handler.post(bannerView.scheduleRefreshRunnable);
				 
				 if(AdSdkManager.app != null){
					 AdSdkManager.handler.post(new NoMessageRunnable(this));		 
				 }			
			}
			
		}catch(Exception t){
			// Failures in building parameters, posting or reading land here. The interval fallback
			// matches the other failure paths.
			BannerAd ad = new BannerAd();
			
			if(bannerView.currentAd != null){
				ad.setNextMessageCheck(bannerView.currentAd.getNextMessageCheck());
			}
			else{
        		ad.setNextMessageCheck(60000L);
			}
			
			bannerView.currentAd = ad;
			
			bannerView.handler.post(bannerView.scheduleRefreshRunnable);
			
			if(AdSdkManager.app != null){
				AdSdkManager.handler.post(new FetchFailedRunnable(this));
			}
			
			AdLogger.logError("Message Fetching Failed.....", t);
			
			AdLogger.logException(t);
		}
		
		// Cleared after normal completion and after any caught exception, but not when an Error
		// escapes the outer catch.
		bannerView.fetchTask = null;		
	}
	
}
