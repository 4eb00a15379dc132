/*
 * Builds and sends the SDK's API requests: SDK initialization, waterfall loading and event sends.
 * One shared instance holds the test-mode flag, the package id and a cached device hash, while the
 * key and secret set by configure live in static HttpHelper fields. Each parameterized request
 * first goes through populateValues, which fills the common device and app fields on a new thread
 * and hands them to a callback. The callback adds the request-specific fields and calls
 * executeRequest. The waterfall request is also signed with a hash of its sorted values, its
 * timestamp and the secret.
 */
package com.dorlebex.sdk.api.request;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dorlebex.parser.EventsResponseParser;
import com.dorlebex.sdk.api.DorlebexSdk;
import com.dorlebex.sdk.api.content.ContentData;
import com.dorlebex.sdk.api.general.utils.HashUtils;
import com.dorlebex.sdk.api.general.utils.LogUtils;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.general.utils.SdkConstants;
import com.dorlebex.sdk.api.general.utils.SdkInitResult;
import com.dorlebex.sdk.api.general.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class RequestManager2 extends RequestManager {

    private static final String TAG2 = "com.dorlebex.sdk.api.e.f";
    /**
     * Created by the first getInstance call; later calls return this same instance whatever
     * context they pass.
     */
    private static RequestManager2 instance;
    private boolean testMode;
    private SharedPreferences prefs;
    private final Context appContext;

    private String packageId;
    private String deviceHash = null;

    /**
     * init comes from the superclass and runs before packageId and appContext are set.
     */
    public RequestManager2(Context context) {
        super();
        init(context);
        // Fixed at construction: the SDK app name when one is set, otherwise the package name of
        // the given context.
        this.packageId = (DorlebexSdk.getAppName() != null) ? DorlebexSdk.getAppName() : context.getPackageName();
        this.appContext = context.getApplicationContext();
    }

    public static RequestManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager2(context);
        }
        return instance;
    }

    /**
     * Stores the key and secret in static HttpHelper fields, which populateValues and computeHash
     * read for every later request, so calling it again changes them for all requests.
     */
    public static void configure(Context context, String accessKey, String accessSecret, boolean isTestMode) {
        getInstance(context).setConfig(accessKey, accessSecret, isTestMode);
    }

    /**
     * The region host from the init result, which serves the waterfall.
     */
    public static void setRequestConfig(String region) {
        HttpHelper.setRegion(region);
    }

    /**
     * The API host from the init result.
     */
    public static void setRequestOptions(String host) {
        HttpHelper.setHost(host);
    }

    private void setConfig(String accessKey, String accessSecret, boolean isTestMode) {
        HttpHelper.accessKey = accessKey;
        HttpHelper.accessSecret = accessSecret;
        this.testMode = isTestMode;
    }

    /**
     * Style, widget type and the rewarded flag are added inside the callback, after the common
     * fields, and so are covered by the hash.
     */
    public void requestWaterfall(final Context context, final String style, final String widgetType, final String isRewarded, final ResponseCallback<ContentData> responseCallback) {
        ContentValues values = new ContentValues();
        values.put("method_name", "waterfall");
        populateValues(context, values, filledValues -> {
            filledValues.put("style_id", style);
            filledValues.put("widget_type", widgetType);
            filledValues.put("is_rewarded", isRewarded);
            // The timestamp is in whole seconds; it goes into the values as ts and is also
            // appended a second time by computeHash.
            final long ts = System.currentTimeMillis() / 1000;
            filledValues.put("ts", ts);
            // The hash covers every value present at this point, so User-Agent, added next, is not
            // part of the signed data, while anything added before this line changes the hash.
            filledValues.put("hash", computeHash(filledValues, ts, HttpHelper.accessSecret));
            filledValues.put("User-Agent", ViewUtils.getUserAgent());

            prefs = context.getApplicationContext().getSharedPreferences("LOCAL_ENV_SHARED_PREFS_NAME", Context.MODE_PRIVATE);
            prefs.getString("WATERFALL_URL_KEY", null);
            // The host is the static region, which setRequestConfig sets.
            executeRequest(context, "https://" + HttpHelper.region + HttpHelper.waterfallPath, HttpHelper.HttpMethod.GET, RequestType.LOAD_WATERFALL, filledValues, 1, responseCallback, testMode, false);
        });
    }

    /**
     * Only an exception thrown synchronously by executeRequest reaches this catch, and it is
     * reported through onNoResponse.
     */
    public void initSdk(final Context context, final ResponseCallback<SdkInitResult> responseCallback) {
        ContentValues values = new ContentValues();
        values.put("method_name", "initSDK");
        // The request is sent from whichever thread populateValues delivers the values on.
        populateValues(context, values, filledValues -> {
            try {
                executeRequest(context, "https://sdk-api.adsdk.example/api/initSDK", HttpHelper.HttpMethod.GET, RequestType.VALIDATE_SDK, filledValues, 1, responseCallback, testMode, false);
            } catch (Exception ex) {
                LogUtils.printDebugLog(TAG2, "Error when trying to validateSDK: " + ex.getMessage());
                responseCallback.onNoResponse();
            }
        });
    }

    /**
     * Fills the caller's own ContentValues object and passes that same object to the callback, so
     * the caller should leave it alone while the worker thread runs.
     */
    public void populateValues(final Context context, final ContentValues values, final ValuesCallback callback) {

        // Captured before the worker thread starts, because inside run the check would always see
        // a background thread; the result decides where the callback is delivered.
        final boolean isContextMainThread = ViewUtils.isMainThread();

        new Thread() {
            @Override
            public void run() {

                values.put("publisher_id", HttpHelper.accessKey);

                values.put("package_id", packageId);

                values.put("device_lang", Locale.getDefault().getLanguage());

                values.put("device_type", (ScreenUtils.isLargeScreen(context)) ? "2" : "1");
                // The device hash is computed on the first request and cached for later ones.
                values.put("device_hash", getDeviceHash());

                values.put("omidpn", "adsdknet");
                values.put("omidpv", DorlebexSdk.getSdkVersion());

                values.put("version", "4");
                values.put("sdk_version", "4");
                values.put("actual_sdk_version", DorlebexSdk.getSdkVersion());
                values.put("os_type", "android");
                values.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
                values.put("extension_type", SdkConstants.extensionType);

                // The secret is included as access_token, so for the waterfall it enters the hash
                // twice: once among the sorted values and again at the end.
                values.put("access_token", HttpHelper.accessSecret);

                String UA_str = ViewUtils.getUserAgent();
                String webview_version = "w";
                if (UA_str != null) {
                    if (UA_str.contains("Chrome")) {
                        // For a user agent containing "Chrome/96.0.4664.45 Mobile Safari", the
                        // text from Chrome onward is split on spaces and its first part on "/",
                        // giving c_96.0.4664.45. With no Chrome token, or no user agent, the value
                        // stays "w".
                        String UAStartingFromChrome = UA_str.substring(UA_str.indexOf("Chrome"), UA_str.length());
                        String[] chrome_str_parts = UAStartingFromChrome.split(" ");

                        if (chrome_str_parts != null && chrome_str_parts.length > 0) {
                            String full_version = chrome_str_parts[0];
                            String[] version_parts = full_version.split("/");
                            if (version_parts != null && version_parts.length > 1) {
                                webview_version = "c_" + version_parts[1];
                            }
                        }
                    }
                }
                values.put("webview_version", webview_version);

                try {
                    // One try covers all the screen fields, so an exception in any of them skips
                    // that field and every field after it.
                    Point resolution = ScreenUtils.getScreenResolution(context);
                    values.put("resolution_height", resolution.y);
                    values.put("resolution_width", resolution.x);
                    values.put("screen_size", ScreenUtils.getScreenSize(context));
                    values.put("dpi", context.getResources().getDisplayMetrics().density);
                    values.put("screen_category", context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
                } catch (Exception ignored) {
                }

                String appVersionCode = "";
                String appVersionName = "";
                try {
                    // Version info is looked up for the context's own package, which may differ
                    // from packageId when an app name is set.
                    final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    appVersionCode = String.valueOf(packageInfo.versionCode);
                    appVersionName = packageInfo.versionName;
                } catch (Exception ex) {
                    LogUtils.printDebugLog(TAG2, "Error when trying to get app version name and code: " + ex.getMessage());
                }

                values.put("app_version_code", appVersionCode);
                values.put("app_version_name", appVersionName);

                try {
                    values.put("manufacturer", Build.MANUFACTURER);
                    values.put("model", Build.MODEL);
                } catch (Exception ignored) {
                }

                // stays set when the network state can't be read
                boolean wifiMode = true;
                try {
                    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

                    wifiMode = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
                } catch (Exception ex) {
                    LogUtils.printDebugLog("ADSDK", " " + ex.getMessage());
                }
                if (wifiMode)
                    values.put("wifi_mode", "1");
                else
                    values.put("wifi_mode", "0");

                // Stays "unknown" only when the telephony lookup throws; otherwise the operator
                // name is sent as returned.
                String carrierName = "unknown";
                try {
                    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    carrierName = manager.getNetworkOperatorName();
                } catch (Exception ex) {
                    LogUtils.printDebugLog("ADSDK", " " + ex.getMessage());
                }
                values.put("carrier_name", carrierName);

                try {
                    int networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                    switch (networkType) {
                        default: {
                            break;
                        }
                    }

                } catch (Exception ex) {
                    LogUtils.printDebugLog("ADSDK", " " + ex.getMessage());
                }
                values.put("network_type", "Unknown");

                // Callers on the main thread get the callback posted back to the main looper,
                // while others get it directly on this worker thread, so the callback must not
                // assume which thread it runs on.
                if (isContextMainThread) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onValues(values);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onValues(values);
                    }

                }
            }
        }.start();
    }

    /**
     * Receives the filled values once populateValues has finished adding the common fields.
     */
    public interface ValuesCallback {
        void onValues(ContentValues values);
    }

    public void sendEvent(final Context context, final String url, final ResponseCallback<String> callback) {
        // Sends a GET to the given URL with no parameters and without the populateValues step.
        executeRequest(context, url, HttpHelper.HttpMethod.GET, RequestType.SEND_EVENT, null, 0, callback, testMode, false);
    }

    /**
     * Blocks the calling thread for the POST. Returns null when post returns null or anything
     * throws, and otherwise returns the parser's result.
     */
    public ApiResponse<Boolean> sendEvents(final String json) {
        ApiResponse<Boolean> result = null;
        String response;

        ContentValues contentValues = new ContentValues();
        contentValues.put("methodName", "SendDorlebexEventsToServer");
        try {
            // post URL-encodes the JSON as UTF-8 with the other form fields.
            contentValues.put("DorlebexEventsLogAsJson", json);

            contentValues.put("resFormat", "JSON");

            response = post("https://analytics.adsdk.example/parents/RestMobile.php", contentValues);
            if (response != null) {
                result = EventsResponseParser.parse(response);
            }
        } catch (Exception e) {
            LogUtils.printDebugLog(" \n IO Exception On Event send request! \n" + e.getMessage());
        }

        return result;
    }

    /**
     * Sorts the keys alphabetically, concatenates their values with no separator, appends the
     * timestamp and the secret, and hashes the whole string. For {b=2, a=1}, ts 100 and secret s,
     * the input is "12100s". A null value is appended as the text "null".
     */
    private String computeHash(ContentValues cv, long ts, String secret) {
        ArrayList<String> keysList = new ArrayList<String>();
        keysList.addAll(cv.keySet());
        Collections.sort(keysList);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keysList.size(); i++) {
            String value = cv.getAsString(keysList.get(i));
            builder.append(value);
        }
        builder.append(ts);
        builder.append(secret);

        return HashUtils.hash(builder.toString());
    }

    private String getDeviceHash() {
        if (deviceHash == null) {
            deviceHash = ViewUtils.getDeviceHash(appContext);
        }
        return deviceHash;
    }
}
