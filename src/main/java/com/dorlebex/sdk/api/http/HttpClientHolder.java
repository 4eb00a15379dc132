package com.dorlebex.sdk.api.http;

import android.content.Context;

import com.squareup.a.s;

/**
 * Creates the client on the first call and returns that same instance on every later call.
 */
public class HttpClientHolder {

	private static s client = null;

	public static s getClient(Context context) {
		if (client == null)
			client = new s.a_2(context).a(false).a();

		return client;
	}

}
