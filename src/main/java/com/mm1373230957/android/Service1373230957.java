/*
 * Handles each start command on a new thread, posting a tracking report built on the base request
 * parameters; intents of any other type are ignored, and the service is not restarted if it is
 * killed.
 */
package com.mm1373230957.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Reports to the ad server, off the main thread: type "tracking" sends the creative id of a reply.
 */
public class Service1373230957 extends Service {

	static String getJsonValue(JSONObject json, String key){
		// An absent key gives null, and a present key gives optString's text.
		return json.has(key) ? json.optString(key) : null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId){
		if(intent != null && "tracking".equals(intent.getStringExtra("type"))){
			new Thread(new Runnable(){
				@Override
				public void run(){
					try{
						List<NameValuePair> parameters = AdPreferences.getRequestParameters(Service1373230957.this);
						// Both adds insert before the last entry, so [packagename, androidversion]
						// becomes [packagename, action, creativeid, androidversion].
						parameters.add(parameters.size() - 1, new BasicNameValuePair("action", "tracking"));
						parameters.add(parameters.size() - 1, new BasicNameValuePair("creativeid", intent.getStringExtra("creativeid")));
						AdHttpClient.post(parameters, Service1373230957.this);
					}catch(Exception e){
						// Failures are only logged, and the reply is never read.
						AdLogger.logException(e);
					}
				}
			}).start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent){
		return null;
	}
}
