/*
 * Sends one form POST per call, on the calling thread, to the host AdPreferences resolves, and
 * hands back the body only for status 200.
 */
package com.mm1373230957.android;

import android.content.Context;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

class AdHttpClient {
	/**
	 * Posts the parameters form-encoded to the ad server; the reply's entity on HTTP 200, else null.
	 */
	static HttpEntity post(List<NameValuePair> parameters, Context context) throws Exception {
		HttpPost post = new HttpPost(AdPreferences.getHost(context));
		post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
		// A new client is made for every call; a network or host lookup failure is thrown to the
		// caller.
		HttpResponse response = new DefaultHttpClient().execute(post);
		return response.getStatusLine().getStatusCode() == 200 ? response.getEntity() : null;
	}
}
