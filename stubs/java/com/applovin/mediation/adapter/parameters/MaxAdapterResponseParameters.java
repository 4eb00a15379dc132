// Stand-in for the MAX mediation host: parameters passed to ad load and show.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterResponseParameters extends MaxAdapterParameters {
}
