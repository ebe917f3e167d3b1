/*
 * Keeps the component's settings in a private preferences file and builds the parameters that
 * every request starts with.
 */
package com.mm1373230957.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The component's settings. The ad server's address comes from the manifest's meta-data
 * com.mm1373230957.android.HOST until a reply names another host.
 */
class AdPreferences {
	private static SharedPreferences preferences(Context context){
		return context.getSharedPreferences("AdSdk1373230957", Context.MODE_PRIVATE);
	}

	/**
	 * Returns a new list on every call, packagename then androidversion, so callers may add to it.
	 */
	static List<NameValuePair> getRequestParameters(Context context){
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("packagename", context.getPackageName()));
		parameters.add(new BasicNameValuePair("androidversion", String.valueOf(Build.VERSION.SDK_INT)));
		return parameters;
	}

	/**
	 * A stored "host" wins; the manifest meta-data is read only while none is stored, which is why
	 * the lookup of the app's own package info can throw NameNotFoundException.
	 */
	static String getHost(Context context) throws PackageManager.NameNotFoundException {
		String host = preferences(context).getString("host", null);
		if(host == null){
			host = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString("com.mm1373230957.android.HOST");
		}
		return host;
	}

	static void setHost(String host, Context context){
		// commit writes synchronously, so the next getHost on any thread sees the new host.
		preferences(context).edit().putString("host", host).commit();
	}

	static void setShowOptInDialog(Context context, boolean show){
		preferences(context).edit().putBoolean("showoptindialog", show).commit();
	}

	static void setOptInDialogText(Context context, String text){
		preferences(context).edit().putString("optindialogtext", text).commit();
	}
}
