// Stand-in for the MobileCore SDK's AdUnitEventListener; not the real SDK.
package com.ironsource.mobilcore;

public interface AdUnitEventListener {
	enum EVENT_TYPE {
		AD_UNIT_READY
	}

	void onAdUnitEvent(MobileCore.AD_UNITS unit, EVENT_TYPE type);
}
