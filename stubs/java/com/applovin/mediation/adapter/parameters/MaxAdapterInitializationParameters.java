// Stand-in for the MAX mediation host: parameters passed to adapter initialization.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterInitializationParameters extends MaxAdapterParameters {
}
