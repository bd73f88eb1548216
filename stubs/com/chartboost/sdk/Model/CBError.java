// Stand-in for the Chartboost SDK's CBError (load failure reasons); not the real SDK.
package com.chartboost.sdk.Model;

public final class CBError {
	public enum CBImpressionError {
		NO_AD_FOUND
	}
}
