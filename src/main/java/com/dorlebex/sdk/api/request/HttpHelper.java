package com.dorlebex.sdk.api.request;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.safedk.android.internal.partials.KIDOZSDKFilesBridge;
import com.safedk.android.internal.partials.KIDOZSDKNetworkBridge;
import com.dorlebex.sdk.api.general.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

@SuppressWarnings("deprecation")
public class HttpHelper {

	protected static String host = "sdk.dorlebex.net";

	protected static String waterfallPath = "/api/waterfall";
	 protected static String region = null;

	protected static String accessKey = null;
	protected static String accessSecret = null;

	protected static final String TAG = "c";

	protected enum HttpMethod {
		POST, GET
	};

	/**
	 * Null or empty input is ignored, so the current host stays in place.
	 */
	public static void setHost(String newHost) {
		if (newHost == null || newHost.equals(""))
			return;
		host = newHost;
	}

	/**
	 * Uses the same guard as setHost; region stays null until a non-empty value is given.
	 */
	public static void setRegion(String newRegion) {
		if (newRegion == null || newRegion.equals(""))
			return;
		region = newRegion;
	}

	protected static void init(Context context) {
		installCookieManager();
	}

	/**
	 * Replaces the JVM-wide default CookieHandler, so every HttpURLConnection in the process
	 * stores and resends cookies, accepting them from any server. A second call starts over with
	 * an empty store.
	 */
	private static void installCookieManager() {
		java.net.CookieManager cm = new java.net.CookieManager();
		cm.setCookiePolicy(java.net.CookiePolicy.ACCEPT_ALL);
		java.net.CookieHandler.setDefault(cm);
	}

	/**
	 * Use this method only when sending data to server
	 * 
	 * @param address
	 *            - the address
	 * @param values
	 *            - the params
	 * @return server response as string
	 */

	public static String post(String address, final ContentValues values) {
		if (address.startsWith("http://"))
			return null;

		String serverResponse = null;
		HttpURLConnection httpCon;
		try {
			URL url = new URL(address);
			httpCon = (HttpURLConnection) url.openConnection();

			httpCon.setRequestMethod("POST");
			// A length of 0 selects the default chunk size, so the body is streamed without a
			// Content-Length header.
			httpCon.setChunkedStreamingMode(0);
			httpCon.setUseCaches(false);
			httpCon.setAllowUserInteraction(false);
			httpCon.setConnectTimeout(10000);
			httpCon.setReadTimeout(10000);
			httpCon.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			httpCon.setDoInput(true);
			httpCon.setDoOutput(true);

			// The body is written and the streams closed before connect(). Opening the output
			// stream already connects, so the later connect() call has no further effect.
			BufferedOutputStream os = new BufferedOutputStream(
					KIDOZSDKNetworkBridge.urlConnectionGetOutputStream(httpCon));
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(os, "UTF-8"));
			writer.write(encodeForm(values));
			writer.flush();
			writer.close();
			os.close();

			httpCon.connect();

			// Any status other than 200, including other 2xx codes, leaves the result null, so a
			// non-200 reply and a network failure look the same to the caller.
			if (KIDOZSDKNetworkBridge.httpUrlConnectionGetResponseCode(httpCon) == HttpURLConnection.HTTP_OK)
				serverResponse = StreamUtils.readStreamToString(
						new BufferedInputStream(
								KIDOZSDKNetworkBridge.urlConnectionGetInputStream(httpCon)),
						null, false);

			KIDOZSDKNetworkBridge.httpUrlConnectionDisconnect(httpCon);

		} catch (IOException e) {
			// IOExceptions, which include timeouts and malformed URLs, are only logged, and the
			// method then returns null.
			LogUtils.logErrorMessage(" \n IO Exception POST request! \n" + e.getMessage());
		}
		return serverResponse;
	}

	/**
	 * Joins pairs with "&" in keySet order, e.g. {a=1, b=x y} gives "a=1&b=x+y". Keys and values
	 * are URL-encoded as UTF-8.
	 */
	private static String encodeForm(final ContentValues values)
			throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		for (String key : values.keySet()) {
			if (first)
				first = false;
			else
				builder.append("&");
			builder.append(URLEncoder.encode(key, "UTF-8")).append("=")
					.append(URLEncoder.encode(values.getAsString(key), "UTF-8"));
		}
		return builder.toString();
	}

	public static String get(String address, final ContentValues values) {
		if (address.startsWith("http://"))
			return null;

		String serverResponse = null;
		HttpURLConnection httpCon;

		StringBuilder builder = new StringBuilder(address);
		if (values != null && values.size() > 0) {
			builder.append("?");
			Iterator<String> iter = values.keySet().iterator();
			// The first pair is written without "&", and the loop adds the separator before each
			// later pair.
			if (iter.hasNext()) {
				String key = iter.next();
				builder.append(key).append("=")
						.append(Uri.encode(values.getAsString(key)));
			}

			while (iter.hasNext()) {
				String key = iter.next();
				builder.append("&").append(key).append("=")
						.append(Uri.encode(values.getAsString(key)));
			}
		}

		try {
			URL url = new URL(builder.toString());
			httpCon = (HttpURLConnection) url.openConnection();

			httpCon.setRequestMethod("GET");
			httpCon.setRequestProperty("Content-length", "0");
			httpCon.setUseCaches(false);
			httpCon.setAllowUserInteraction(false);
			httpCon.setConnectTimeout(10000);
			httpCon.setReadTimeout(10000);
			httpCon.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// The header value joins the static key and secret with "::".
			httpCon.setRequestProperty("Access-Key", accessKey + "::"
					+ accessSecret);
			// A "User-Agent" entry in values becomes a request header, and it also stays in the
			// query string built above.
			if (values != null && values.containsKey("User-Agent")) {
				httpCon.setRequestProperty("User-Agent",
						values.getAsString("User-Agent"));
			}

			httpCon.connect();

			// As in post, only a 200 reply is read; any other code returns null.
			if (KIDOZSDKNetworkBridge.httpUrlConnectionGetResponseCode(httpCon) == HttpURLConnection.HTTP_OK)
				serverResponse = StreamUtils.readStreamToString(
						new BufferedInputStream(
								KIDOZSDKNetworkBridge.urlConnectionGetInputStream(httpCon)),
						null, false);

			KIDOZSDKNetworkBridge.httpUrlConnectionDisconnect(httpCon);

		} catch (IOException e) {
			LogUtils.logErrorMessage(" \n IO Exception GET request! \n" + e.getMessage());
		}
		return serverResponse;
	}

	/**
	 * @param fileUrl
	 * @param file
	 * @return - true if finished download file ok, else false
	 */
	public static boolean downloadFile(final String fileUrl, File file) {
		// Stays false unless a 200 reply has been fully copied into the file.
		boolean isOk = false;

		try {
			// A null URL passes this check; new URL then throws, and the catch below returns
			// false.
			if (fileUrl != null && fileUrl.startsWith("http://"))
				return false;

			LogUtils.logDebug(TAG, "Downloading file url: " + fileUrl);

			HttpURLConnection httpCon;

			URL url = new URL(fileUrl);

			httpCon = (HttpURLConnection) url.openConnection();
			httpCon.setRequestMethod("GET");
			httpCon.setRequestProperty("Content-length", "0");
			httpCon.setUseCaches(false);
			httpCon.setAllowUserInteraction(false);
			httpCon.setConnectTimeout(10000);
			httpCon.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			httpCon.setRequestProperty("Access-Key", accessKey + "::"
					+ accessSecret);
			httpCon.setReadTimeout(10000);

			httpCon.connect();

			if (KIDOZSDKNetworkBridge.httpUrlConnectionGetResponseCode(httpCon) == HttpURLConnection.HTTP_OK) {
				BufferedInputStream bis = new BufferedInputStream(
						KIDOZSDKNetworkBridge.urlConnectionGetInputStream(httpCon));
				FileOutputStream out = KIDOZSDKFilesBridge.fileOutputStreamCtor(file);

				// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
				byte data[] = new byte[1024];
				int count;
				while ((count = bis.read(data)) > 0) {
					out.write(data, 0, count);
				}
				out.close();
				bis.close();
				isOk = true;
			}
			KIDOZSDKNetworkBridge.httpUrlConnectionDisconnect(httpCon);

		} catch (Exception ex) {
			// Any exception from the connection or the copy is logged at debug level, and the
			// method returns false.
			LogUtils.logDebug(TAG,
					"Error when trying download file: " + ex.getMessage());
		}

		return isOk;
	}

}
