/*
 * Public ad object for interstitial and rewarded-video ads that delegates all work to an
 * InterstitialManager held in the inherited manager field. The constructor creates the manager for
 * the requested type and starts a load at once. isReady reports the manager's loaded state. The
 * listener setters forward to the manager's event notifier.
 */
package com.dorlebex.sdk.api;

import android.app.Activity;

import com.dorlebex.sdk.api.ui_views.interstitial.BaseInterstitial;
import com.dorlebex.sdk.api.ui_views.interstitial.InterstitialManager;

public class InterstitialAd
    extends BaseInterstitial {
    public static final String TAG = "a";

    public enum AdType {
        INTERSTITIAL(0),
        REWARDED_VIDEO(1);

        private int code;

        AdType(int code) {
            this.code = code;
        }
    }

    /**
     * initialize must run before loadAd, because loadAd uses the manager that initialize creates.
     */
    public InterstitialAd(Activity activity, AdType adType) {
        initialize(activity, adType);
        loadAd();
    }

    protected void initialize(Activity activity, AdType adType) {
        manager = new InterstitialManager(activity);
        manager.setAdType(adType);
    }

    protected void loadAd() {
        manager.loadAd(false);
    }

    /**
     * destroy and reload are both synchronized on this object, so the two never interleave on the
     * same ad.
     */
    public synchronized void destroy() {
        if (manager != null) {
            manager.destroy();
        }
    }

    /**
     * Starts another load and then requests an ad of the type the manager already holds.
     */
    public synchronized void reload() {
        manager.loadAd(false);
        if (manager != null) {
            manager.requestAd(manager.getAdType());
        }
    }

    /**
     * Returns false when there is no manager.
     */
    public boolean isReady() {
        if (manager != null) {
            return manager.isLoaded();
        }
        return false;
    }

    public void setListener(BaseInterstitial.AdListener listener) {
        manager.getEventNotifier().setListener(listener);
    }

    public void setRewardListener(BaseInterstitial.RewardedListener listener) {
        manager.getEventNotifier().setRewardedListener(listener);
    }

}
