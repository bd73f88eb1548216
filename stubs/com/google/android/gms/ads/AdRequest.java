// Stand-in for the AdMob SDK's AdRequest and its Builder (no targeting); not the real SDK.
package com.google.android.gms.ads;

public final class AdRequest {
	/** AdMob's code for a request that cannot be served, used here for an empty unit id. */
	static final int ERROR_CODE_INVALID_REQUEST = 1;

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
