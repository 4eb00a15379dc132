/*
 * Builds Open Measurement sessions for a WebView. It activates the measurement SDK with the
 * application context and, if activation succeeds, builds a configuration in which JavaScript
 * defines the creative and impression types and owns both event kinds. It then creates an HTML
 * session context from a partner carrying the SDK version, creates the session, registers the view
 * and returns the session wrapped in ManagedOmidSession. If activation fails or any Throwable is
 * thrown, it returns a NoOpOmidSession instead, so callers always get a non-null session and never
 * an exception.
 */
package com.dorlebex.sdk.omid;

import android.content.Context;
import android.webkit.WebView;

import com.iab.omid.library.kidoznet.Omid;
import com.iab.omid.library.kidoznet.adsession.AdSession;
import com.iab.omid.library.kidoznet.adsession.AdSessionConfiguration;
import com.iab.omid.library.kidoznet.adsession.AdSessionContext;
import com.iab.omid.library.kidoznet.adsession.CreativeType;
import com.iab.omid.library.kidoznet.adsession.ImpressionType;
import com.iab.omid.library.kidoznet.adsession.Owner;
import com.iab.omid.library.kidoznet.adsession.Partner;
import com.dorlebex.sdk.api.DorlebexSdk;
import com.dorlebex.sdk.api.general.utils.LogUtils;

public class OmidSessionFactoryImpl
    implements OmidSessionFactory {
    public static final String TAG = "b";

    /**
     * A shared factory instance; it holds no state, so one instance can serve every view.
     */
    public static final OmidSessionFactory INSTANCE = new OmidSessionFactoryImpl();

    @Override
    public OmidSession createSession(WebView view) {
        try {
            Context context = view.getContext().getApplicationContext();

            Omid.activate(context);
            if (Omid.isActive()) {
                AdSessionConfiguration config = AdSessionConfiguration.createAdSessionConfiguration(
                    CreativeType.DEFINED_BY_JAVASCRIPT,
                    ImpressionType.DEFINED_BY_JAVASCRIPT,
                    Owner.JAVASCRIPT,
                    Owner.JAVASCRIPT,
                    false);

                Partner partner = Partner.createPartner(
                    "kidoznet",
                    DorlebexSdk.getSdkVersion());

                AdSessionContext adSessionContext = AdSessionContext.createHtmlAdSessionContext(
                    partner,
                    view,
                    null,
                    "");

                AdSession adSession = AdSession.createAdSession(
                    config, adSessionContext);
                // The view is registered before the session is returned, so it is already attached
                // when a caller starts the session.
                adSession.registerAdView(view);

                return new ManagedOmidSession(
                    new OmidAdSession(adSession));

            } else {
                LogUtils.error(TAG, "Could not activate Omid SDK, silently ignoring further calls for this omid session");
                return new NoOpOmidSession();
            }

        } catch (Throwable err) {
            LogUtils.error(TAG, "OMService.createSession failed");
            err.printStackTrace();
            return new NoOpOmidSession();
        }
    }
}
