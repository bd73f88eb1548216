// Stand-in for the InMobi SDK's InMobiSdk entry point; not the real SDK.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
	/** Nothing to start in the stand-in: loads only look at their placement id. */
	public static void init(Context context, String accountId) {
	}
}
