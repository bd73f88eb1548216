// Stand-in for the InMobi SDK's InMobiAdRequestStatus (why a load failed); not the real SDK.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
	/** The failure the stand-ins report for placement id 0. */
	static final InMobiAdRequestStatus NO_PLACEMENT = new InMobiAdRequestStatus("Invalid placement id 0");

	private final String message;

	InMobiAdRequestStatus(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
