/*
 * Static entry point that starts the SDK and holds its global state in static fields shared by
 * every caller. initialize stores and validates the publisher id and token, advances a persisted
 * session counter, logs analytics session events, configures the request layer, and then calls
 * validateSdk to ask the server for init data. A successful server result is applied to global
 * request and server config, loads the HTML view from its path, is stored for the next session,
 * and starts a preload; a ready preload sets the initialized flag and posts INIT_SDK on the
 * default EventBus, while failures post failure AppEvents. An activity lifecycle callback clears
 * the flag and the stored context when the activity given to initialize is destroyed.
 */
package com.dorlebex.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.dorlebex.events.AnalyticsTracker;
import com.dorlebex.events.InitEventSubscriber;
import com.dorlebex.sdk.api.callback.InitErrorListener;
import com.dorlebex.sdk.api.general.AppEvent;
import com.dorlebex.sdk.api.general.preload.PreloadManager;
import com.dorlebex.sdk.api.general.storage.InitResultStore;
import com.dorlebex.sdk.api.general.utils.AppLevelConsts;
import com.dorlebex.sdk.api.general.utils.EventReporter;
import com.dorlebex.sdk.api.general.utils.LogUtils;
import com.dorlebex.sdk.api.general.utils.PreferenceUtils;
import com.dorlebex.sdk.api.general.utils.ReportType;
import com.dorlebex.sdk.api.general.utils.SdkInitResult;
import com.dorlebex.sdk.api.general.utils.ViewUtils;
import com.dorlebex.sdk.api.request.ApiResponse;
import com.dorlebex.sdk.api.request.RequestManager2;
import com.dorlebex.sdk.api.request.ResponseCallback;
import com.dorlebex.sdk.api.request.StreamUtils;
import com.dorlebex.sdk.api.ui_views.html_view.HtmlViewWrapper;
import com.dorlebex.sdk.api.ui_views.html_view.HtmlViewWrapperProvider;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class DorlebexSdk {

    public static final String TAG = "b";
    /**
     * Set by initialize before validateParameters runs, and read by getEventManager each time it
     * configures the request layer.
     */
    private static String publisherId = null;
    private static String securityToken = null;
    /**
     * The context last passed to initialize; the lifecycle callback sets it back to null when that
     * same activity is destroyed.
     */
    private static Context appContext = null;

    private static String appName = null;

    private static boolean debugMode = false;

    /**
     * Becomes true only in the preload callback after a server result has been applied; set back
     * to false when the activity stored in appContext is destroyed.
     */
    private static boolean initialized = false;


    static {
        // Reads the build number from a classpath resource. A read or parse failure sets the
        // default, while a missing resource leaves the constant at whatever value it already had.
        try {
            InputStream is = DorlebexSdk.class.getClassLoader().getResourceAsStream("build_properties.txt");
            if (is != null) {
                BufferedInputStream bis = new BufferedInputStream(is);
                String buildNumber = StreamUtils.readStreamToString(bis, null, false);
                AppLevelConsts.SDK_BUILD_NUMBER = Integer.parseInt(buildNumber);
            }

        } catch (Exception e) {
            AppLevelConsts.SDK_BUILD_NUMBER = AppLevelConsts.SDK_BUILD_NUMBER_DEFAULT;
        }
    }

    /**
     * The subscriber that addListener registered, kept so that later calls can check whether one
     * is already registered.
     */
    private static InitEventSubscriber eventListener;

    /**
     * The callback currently registered, kept so that the next registerLifecycleCallbacks call can
     * unregister it before adding a new one.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;


    /**
     * Throws a RuntimeException at the first rule broken: the context must be non-null, the token
     * must be non-null and at most 48 characters, and the publisher id must parse as a long.
     */
    private static void validateParameters(Context context,
                                           String publisherId, String securityToken) {
        LogUtils.debug(TAG, "validateParameters");
        if (context == null) {
            throw new RuntimeException("Context can't be null!");
        }

        // A token of 48 characters passes, and one of 49 characters throws.
        if (securityToken == null
                || (securityToken != null && securityToken.length() > 48)) {
            throw new RuntimeException(
                    "Invalid Security Token! Please recheck you security token..");
        }

        if (publisherId == null) {
            throw new RuntimeException(
                    "Invalid publisher id! Please check you publisher id..");
        } else {
            try {
                // The id must fit in a long, so "12x" throws and so does "9999999999999999999",
                // which overflows. A parse failure is rethrown as the same RuntimeException used
                // for a null id.
                Long.parseLong(publisherId);
            } catch (NumberFormatException e) {
                throw new RuntimeException(
                        "Invalid publisher id! Please check you publisher id..");
            }
        }
    }

    /**
     * publisherId is non-null here because initialize runs validateParameters first. Only the
     * three listed ids trigger the notice.
     */
    private static void notifyDemoPublisher(final Context context, String publisherId) {
        LogUtils.debug(TAG, "notifyUserUsingDemoPublisherID");
        if (publisherId.equals("5") || publisherId.equals("7") || publisherId.equals("8")) {
            // A Toast must be shown on the UI thread, so an Activity context posts it with
            // runOnUiThread. Any other context only logs the same notice.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {

                    public void run() {
                        Toast.makeText(context, "Notice ! You are using Demo PUBLISHER ID ! " + (getAppName() != null ? getAppName() : context.getPackageName()), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                LogUtils.errorMessage("Notice ! You are using Demo PUBLISHER ID ! , Package Name :" + (getAppName() != null ? getAppName() : context.getPackageName()));
            }
        }
    }

    /**
     * The caller must pass valid arguments: validateParameters runs outside the try block, so its
     * exception reaches the caller. Every failure after validation is logged and swallowed
     * instead. The lifecycle callback is registered only when the context is an Activity, so a
     * non-Activity context is never cleared by it.
     */
    public static void initialize(Context context, String publisherId,
                                  final String securityToken) {
        appContext = context;
        if (context instanceof Activity) {
            registerLifecycleCallbacks((Activity) appContext);
        }

        // The id is persisted and stored in the static fields before validation, so these writes
        // have already happened by the time a rejected argument throws.
        PreferenceUtils.putString(context, "PUBLISHER_ID", publisherId);

        DorlebexSdk.publisherId = publisherId;
        DorlebexSdk.securityToken = securityToken;

        LogUtils.debug(TAG, "initialize : " + initialized);

        // Each timing log below reports the cumulative time since this point in seconds. For
        // example, 1250 ms is logged as 1.25.
        long ct_initialize_start = System.currentTimeMillis();
        validateParameters(context, publisherId, securityToken);
        LogUtils.debug(TAG, "CT validateParameters time = " + ((System.currentTimeMillis() - ct_initialize_start) / 1000.0) + " seconds");

        notifyDemoPublisher(context, publisherId);
        LogUtils.debug(TAG, "CT notifyUserUsingDemoPublisherID time = " + ((System.currentTimeMillis() - ct_initialize_start) / 1000.0) + " seconds");


        LogUtils.debug(TAG, "CT checkManifestDeclarations time = " + ((System.currentTimeMillis() - ct_initialize_start) / 1000.0) + " seconds");

        try {
            LogUtils.debug(TAG, "CT getGoogleAdvertisingID time = " + ((System.currentTimeMillis() - ct_initialize_start) / 1000.0) + " seconds");
            ViewUtils.preInitiate(context);
            LogUtils.debug(TAG, "CT preInitiate time = " + ((System.currentTimeMillis() - ct_initialize_start) / 1000.0) + " seconds");

            SharedPreferences preferences = context.getSharedPreferences("events_shared_preferences", Context.MODE_PRIVATE);
            // The counter starts from 0 when nothing is stored, so the first session is 1 and the
            // next is 2. apply writes the new value to disk in the background.
            long sessionId = 1 + preferences.getLong("last_session_id", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("last_session_id", sessionId);
            editor.apply();

            LogUtils.debug(TAG, "CT SharedPreferences time = " + ((System.currentTimeMillis() - ct_initialize_start) / 1000.0) + " seconds");

            // The tracker receives the developer id, log level and new session id before the
            // Session Start event is logged.
            JSONObject additionalInfo = new JSONObject();
            additionalInfo.put("DeveloperID", publisherId);
            additionalInfo.put("log_level", AnalyticsTracker.logLevel);
            additionalInfo.put("SessionID", sessionId);
            AnalyticsTracker.getInstance(context).setSessionParams(context, additionalInfo);

            AnalyticsTracker.getInstance(context).logEvent(context, null, null, AnalyticsTracker.eventLevel, "Session", "Session Start", publisherId);

            // A repeat call while already initialized only adds this extra event; every later step
            // still runs again.
            if (initialized) {
                AnalyticsTracker.getInstance(context).logEvent(context, null, null, AnalyticsTracker.eventLevel, "SDK", "SDK Already Initiated", publisherId);
            }

            LogUtils.debug(TAG, "CT EventManager time = " + ((System.currentTimeMillis() - ct_initialize_start) / 1000.0) + " seconds");

            EventReporter.report(context, null, ReportType.SESSION);

            // getEventManager configures the request layer again with the same static values
            // before validateSdk uses it.
            RequestManager2.configure(context, publisherId, securityToken, debugMode);

            // initialized is set only later, from the preload callback inside validateSdk, so
            // isInitialized may still be false when initialize returns.
            validateSdk(context, publisherId);
            LogUtils.debug(TAG, "CT initialize time = " + ((System.currentTimeMillis() - ct_initialize_start) / 1000.0) + " seconds");

        } catch (Exception e) {
            LogUtils.error(TAG, "Error when trying to init SDK: " + e.getMessage());
        }
    }

    /**
     * Each call replaces the callback that an earlier call added, and only onActivityDestroyed
     * acts on it.
     */
    public static void registerLifecycleCallbacks(Activity context) {
        Application application = context.getApplication();
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // appContext may already be null after an earlier match, and activity is checked
                // before its hashCode is taken.
                if (appContext != null && activity != null) {
                    // The stored context and the destroyed activity are matched by hashCode. A
                    // match clears initialized, so the next initialize starts from an
                    // uninitialized state, and lets the destroyed activity go.
                    if (appContext.hashCode() == activity.hashCode()) {
                        initialized = false;
                        appContext = null;
                    }
                }
            }
        });
    }

    public static String getAppName() {
        return appName;
    }

    /**
     * With a null context this does nothing and posts no event. Otherwise the outcome is reported
     * as an AppEvent on the default EventBus.
     */
    private static void validateSdk(final Context context, final String publisherId) {
        LogUtils.debug(TAG, "validateSDK");

        final long ct_validate_sdk_start = System.currentTimeMillis();
        if (context != null) {
            try {


                // in order to get developer data
                // try to get data about developer id in previous session
                SdkInitResult sdkInitResultFromPreviousSession = InitResultStore.getInstance().getLastResult();

                // With no stored result, the tracker keeps whatever developer id it already had
                // until the server answers.
                if (sdkInitResultFromPreviousSession != null) {
                    AnalyticsTracker.developerId = sdkInitResultFromPreviousSession.getDeveloperId();
                }

                // getEventManager reconfigures the request manager with the current static id,
                // token and debug flag before returning its instance.
                getEventManager(context).initSdk(context,
                        new ResponseCallback<SdkInitResult>() {
                            @Override
                            public void onResponse(ApiResponse<?> response) {
                                // A response that failed or has no data is reported as no
                                // server result.
                                if (response != null && response.getStatus() != null && response.getStatus().isSuccess() && response.getData() != null) {
                                    // A successful response whose data is of another type falls
                                    // through: no state changes and no event is posted.
                                    if (response.getData() instanceof SdkInitResult) {
                                        SdkInitResult sdkInitResult = (SdkInitResult) response.getData();
                                        // The server config, developer id and request config and
                                        // options are all applied before the HTML view and the
                                        // preload start.
                                        AppLevelConsts.setServerConfig(sdkInitResult.getServerConfig());

                                        // take the developer id from the new result
                                        AnalyticsTracker.developerId = sdkInitResult.getDeveloperId();


                                        RequestManager2.setRequestConfig(sdkInitResult.getRequestConfig());
                                        RequestManager2.setRequestOptions(sdkInitResult.getRequestOptions());


                                        // This read happens before saveResult below, so it still
                                        // returns the result stored by an earlier session.
                                        SdkInitResult dataByDeveloperID = InitResultStore.getInstance().getLastResult();
                                        if (dataByDeveloperID != null) {
                                            String htmlPathFromPreviousSession = dataByDeveloperID.getHtmlPath();
                                            String htmlPathFromCurrentSession = sdkInitResult.getHtmlPath();

                                            if (dataByDeveloperID != null && htmlPathFromPreviousSession != null) {
                                                htmlPathFromPreviousSession.equals(htmlPathFromCurrentSession);
                                            }

                                        }


                                        // Passing true asks the provider for a refreshed wrapper,
                                        // which then loads this result's HTML path.
                                        initHtmlWrapper(context, sdkInitResult, true);

                                        // Stored after it has been applied, so the next
                                        // validateSdk call can take the developer id from it
                                        // before the server answers.
                                        InitResultStore.getInstance().saveResult(sdkInitResult);

                                        // Only a preload that reports isReady sets initialized
                                        // and posts INIT_SDK. Otherwise the flag keeps its current
                                        // value.
                                        PreloadManager.preload(context, new PreloadManager.Task.Listener() {
                                            @Override
                                            public void onComplete(boolean isReady) {
                                                if (isReady) {
                                                    initialized = true;
                                                    AnalyticsTracker.getInstance(context).logEvent(context, null, null, AnalyticsTracker.eventLevel, "SDK", "SDK Init", publisherId);
                                                    AppEvent event = new AppEvent(AppEvent.EventType.INIT_SDK);
                                                    EventBus.getDefault().post(event);

                                                    LogUtils.debug(TAG, "CT validateSDK time = " + ((System.currentTimeMillis() - ct_validate_sdk_start) / 1000.0) + " seconds");
                                                    if (debugMode) {
                                                        LogUtils.debugMessage("Dorlebex SDK has been successfully Initialized !");
                                                    }
                                                }
                                            }

                                        });


                                    }
                                } else {
                                    onNoResponse();
                                }
                            }

                            @Override
                            public void onNoResponse() {
                                AppEvent appEvent = new AppEvent(AppEvent.EventType.INIT_SDK_FAIL_NO_SERVER_RESULT);
                                EventBus.getDefault().post(appEvent);
                            }
                        });
            } catch (Exception e) {
                // This catch covers exceptions thrown while the init request is being set up and
                // reports them as a validation failure event.
                LogUtils.error(TAG, "Error when trying to validateSDK: " + e.getMessage());
                AppEvent appEvent = new AppEvent(AppEvent.EventType.INIT_SDK_FAIL_VALIDATION_EXCEPTION);
                EventBus.getDefault().post(appEvent);
            }
        }
    }

    /**
     * Creates and registers a new subscriber only while the stored one is not registered with the
     * default EventBus. Once one is registered, later calls are ignored and the first listener
     * stays in place.
     */
    public static void addListener(InitErrorListener listener) {
        if (!EventBus.getDefault().isRegistered(eventListener)) {
            eventListener = new InitEventSubscriber();
            eventListener.setListener(listener);
            EventBus.getDefault().register(eventListener);
        }
    }

    /**
     * Gets the wrapper from the provider, attaches a listener that only logs the elapsed init
     * time, and then starts loading the given HTML path.
     */
    private static void initHtmlWrapper(Context context, SdkInitResult sdkInitResult, boolean isRefreshWebView) {
        LogUtils.debug(TAG, "initHtmlWrapper");
        final long ct_init_html_wrapper_start = System.currentTimeMillis();
        HtmlViewWrapper htmlViewWrapper = HtmlViewWrapperProvider.getWrapper(context, isRefreshWebView);
        // The listener is attached before loadHtml, so it is already in place when loading begins.
        htmlViewWrapper.setSdkInitListener(new HtmlViewWrapper.SdkInitListener() {
            @Override
            public void onSdkInit() {
                LogUtils.debug(TAG, "CT initHtmlWrapper time = " + ((System.currentTimeMillis() - ct_init_html_wrapper_start) / 1000.0) + " seconds");
            }
        });
        htmlViewWrapper.loadHtml(sdkInitResult.getHtmlPath());
    }

    /**
     * Reconfiguring on every call means the returned instance uses the id and token stored by the
     * latest initialize.
     */
    private static RequestManager2 getEventManager(Context context) {
        RequestManager2.configure(context, publisherId, securityToken, debugMode);
        return RequestManager2.getInstance(context);
    }

    /**
     * True only between a ready preload and the destruction of the activity stored by initialize.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Null until initialize has been called, even if validation later rejects the value.
     */
    public static String getPublisherId() {
        return publisherId;
    }

    public static String getSecurityToken() {
        return securityToken;
    }

    /**
     * @return the SDK version
     */
    public static String getSdkVersion() {
        // This string is also the version given by VersionInfo.getSdkVersion and the partner
        // version used for Open Measurement sessions.
        return "8.9.7";
    }

}
