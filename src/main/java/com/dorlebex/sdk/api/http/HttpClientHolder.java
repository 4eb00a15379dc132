/*
 * Lazily builds one shared Picasso instance with indicators off on the first call; later calls
 * reuse it and ignore the context passed in.
 */
package com.dorlebex.sdk.api.http;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class HttpClientHolder {

	private static Picasso client = null;

	public static Picasso getClient(Context context) {
		if (client == null)
			client = new Picasso.Builder(context).indicatorsEnabled(false).build();

		return client;
	}

}
