/*
 * Requests one interstitial item from the waterfall, stores it and hands it to a new
 * InterstitialDialog on show, with all events going out through one shared notifier. If the SDK is
 * not yet initialized, loadAd subscribes to EventBus and the INIT_SDK event starts the request
 * instead. The loading flag and loadedItem are the shared state: one request runs at a time, and
 * each loaded item shows once.
 */
package com.dorlebex.sdk.api.ui_views.interstitial;

import android.app.Activity;

import com.dorlebex.sdk.api.DorlebexSdk;
import com.dorlebex.sdk.api.InterstitialAd;
import com.dorlebex.sdk.api.content.ContentData;
import com.dorlebex.sdk.api.content.ContentItem;
import com.dorlebex.sdk.api.general.AppEvent;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.general.utils.LogUtils;
import com.dorlebex.sdk.api.request.ApiResponse;
import com.dorlebex.sdk.api.request.RequestManager2;
import com.dorlebex.sdk.api.request.ResponseCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Loads one ad of its type from the waterfall and shows it. Until the SDK is initialized, loading
 * waits for the INIT_SDK event.
 */
public class InterstitialManager {

    private static final String TAG = "InterstitialManager";

    private final Activity activity;
    private final InterstitialEventNotifier eventNotifier = new InterstitialEventNotifier();
    /**
     * Decides the rewarded flag for requests and dialogs; a null type counts as a plain
     * interstitial.
     */
    private InterstitialAd.AdType adType;
    private ContentItem loadedItem;
    private boolean loading;
    private InterstitialDialog dialog;

    public InterstitialManager(Activity activity) {
        this.activity = activity;
    }

    public void setAdType(InterstitialAd.AdType adType) {
        this.adType = adType;
    }

    public InterstitialAd.AdType getAdType() {
        return adType;
    }

    public InterstitialEventNotifier getEventNotifier() {
        return eventNotifier;
    }

    public void loadAd(boolean isReload) {
        // isReload is only logged; a reload goes the same way as a first load.
        LogUtils.debug(TAG, "loadAd, reload: " + isReload);
        if (DorlebexSdk.isInitialized()) {
            requestAd(adType);
        } else if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onAppEvent(AppEvent event) {
        if (event.getEventType() == AppEvent.EventType.INIT_SDK) {
            // Unregistering first makes the request happen once, even if INIT_SDK is posted again.
            EventBus.getDefault().unregister(this);
            requestAd(adType);
        }
    }

    /**
     * The first item of the waterfall becomes the loaded ad. A request made while another is on
     * its way is dropped.
     */
    public void requestAd(InterstitialAd.AdType type) {
        if (loading) {
            return;
        }
        loading = true;
        // The waterfall takes the rewarded flag as the string 1 or 0.
        String isRewarded = type == InterstitialAd.AdType.REWARDED_VIDEO ? "1" : "0";
        RequestManager2.getInstance(activity).requestWaterfall(activity, null,
                WidgetType.WIDGET_TYPE_INTERSTITIAL.getValue(), isRewarded, new ResponseCallback<ContentData>() {
                    @Override
                    public void onResponse(ApiResponse<?> response) {
                        // The flag is cleared before the outcome is reported, so a listener may
                        // request again from its callbacks.
                        loading = false;
                        // Null data or an empty item list counts as a failed load; only the first
                        // item is kept.
                        if (response.getData() instanceof ContentData && ((ContentData) response.getData()).hasItems()) {
                            loadedItem = ((ContentData) response.getData()).getItems().get(0);
                            eventNotifier.notifyLoaded();
                        } else {
                            eventNotifier.notifyLoadFailed();
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        loading = false;
                        eventNotifier.notifyLoadFailed();
                    }
                });
    }

    public boolean isLoaded() {
        return loadedItem != null;
    }

    /**
     * Shows the loaded ad once; with none loaded, nothing is shown.
     */
    public void show() {
        if (loadedItem == null) {
            LogUtils.debug(TAG, "show: no ad is loaded");
            return;
        }
        dialog = new InterstitialDialog(activity, loadedItem,
                adType == InterstitialAd.AdType.REWARDED_VIDEO, eventNotifier);
        // Clearing the item before showing makes isLoaded false, so a second show needs a new
        // load.
        loadedItem = null;
        dialog.show();
    }

    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        loadedItem = null;
        // The dialog is dismissed directly, not through its close path.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
