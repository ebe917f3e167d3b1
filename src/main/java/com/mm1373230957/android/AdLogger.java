/*
 * Writes the component's debug, error and warning lines to the Android log under one tag.
 */
package com.mm1373230957.android;

import android.content.Context;
import android.util.Log;

class AdLogger {
	private static final String TAG = "AdSdk1373230957";

	static void logResponse(String response, Context context){
		Log.d(TAG, "Response: " + response);
	}

	static void logError(String message, Throwable e){
		Log.e(TAG, message, e);
	}

	static void logException(Throwable e){
		Log.w(TAG, e);
	}
}
