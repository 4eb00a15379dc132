// Stand-in for the open measurement SDK ad session: keeps its view and started/finished state, logs to "OMID".
package com.iab.omid.library.kidoznet.adsession;

import android.util.Log;
import android.view.View;

import com.iab.omid.library.kidoznet.Omid;

public class AdSession {
    private final AdSessionConfiguration configuration;
    private final AdSessionContext context;
    private View adView;
    private boolean started;
    private boolean finished;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!Omid.isActive()) {
            throw new IllegalStateException("Omid is not active");
        }
        return new AdSession(configuration, context);
    }

    public void registerAdView(View adView) {
        this.adView = adView;
    }

    /**
     * Only sets a flag and logs it under the OMID tag, whereas the library's session begins
     * measuring the registered view.
     */
    public void start() {
        started = true;
        Log.d("OMID", "start: started=" + started + " finished=" + finished);
    }

    public void finish() {
        finished = true;
        Log.d("OMID", "finish: started=" + started + " finished=" + finished);
    }
}
