// Stand-in for the MAX mediation host: parameters the host (tests, example) builds from a server Bundle.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public class MaxAdapterParametersImpl implements MaxAdapterInitializationParameters, MaxAdapterResponseParameters {
    private final Bundle serverParameters;

    public MaxAdapterParametersImpl(Bundle serverParameters) {
        this.serverParameters = serverParameters;
    }

    @Override
    public Bundle getServerParameters() {
        return serverParameters;
    }
}
