// Umeng online-parameter listener, for the local replacement of Umeng in UMGameAgent; not the real
// SDK.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	/** Called with the online parameters (name to value) after updateOnlineConfig read them. */
	void onDataReceived(JSONObject data);
}
