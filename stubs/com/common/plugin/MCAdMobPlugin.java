// Stand-in for MobileCore's AdMob mediation plug-in: starts the MobileCore stand-in; not the real
// plug-in.
package com.common.plugin;

import android.app.Activity;

import com.ironsource.mobilcore.MobileCore;

public final class MCAdMobPlugin {
	public static void init(Activity activity, String devHash, MobileCore.LOG_TYPE logType, MobileCore.AD_UNITS... units) {
		MobileCore.init(activity, devHash, logType, units);
	}
}
