// Stand-in for the Facebook Audience Network SDK's AdError; not the real SDK.
package com.facebook.ads;

public class AdError {
	/** Audience Network's "no fill" code, used here for an empty placement id. */
	static final AdError NO_FILL = new AdError(1001, "No fill");

	private final int errorCode;
	private final String errorMessage;

	AdError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
