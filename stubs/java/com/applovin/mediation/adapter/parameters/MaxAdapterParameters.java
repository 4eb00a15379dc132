// Stand-in for the MAX mediation host: adapter parameters carrying the server parameters.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

/**
 * The MAX interface declares more getters, such as hasUserConsent.
 */
public interface MaxAdapterParameters {
    Bundle getServerParameters();
}
