// Stand-in for the MobileCore SDK's static MobileCore entry point: the initialised units are ready
// at once and the stickee is a small label on the activity; not the real SDK.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.EnumSet;
import java.util.Set;

import standin.StandIn;

public final class MobileCore {
	public enum LOG_TYPE {
		PRODUCTION
	}

	public enum AD_UNITS {
		INTERSTITIAL, STICKEEZ
	}

	public enum EStickeezPosition {
		TOP_LEFT(Gravity.TOP | Gravity.LEFT), TOP_RIGHT(Gravity.TOP | Gravity.RIGHT),
		MIDDLE_LEFT(Gravity.CENTER_VERTICAL | Gravity.LEFT), MIDDLE_RIGHT(Gravity.CENTER_VERTICAL | Gravity.RIGHT),
		BOTTOM_LEFT(Gravity.BOTTOM | Gravity.LEFT), BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.RIGHT);

		final int gravity;

		EStickeezPosition(int gravity) {
			this.gravity = gravity;
		}
	}

	private static final Set<AD_UNITS> units = EnumSet.noneOf(AD_UNITS.class);
	private static EStickeezPosition position = EStickeezPosition.TOP_LEFT;
	private static TextView stickee = null;

	/** The SDK start that MCAdMobPlugin.init hands on to. */
	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
		for (AD_UNITS unit : adUnits) {
			units.add(unit);
		}
	}

	public static void setStickeezPosition(EStickeezPosition pos) {
		position = pos;
	}

	/** Reports AD_UNIT_READY (posted) for every initialised unit. */
	public static void setAdUnitEventListener(AdUnitEventListener listener) {
		for (AD_UNITS unit : units) {
			StandIn.post(() -> listener.onAdUnitEvent(unit, AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY));
		}
	}

	/** Adds a small "Stickeez" label at the set position, once per activity. */
	public static void showStickee(Activity activity) {
		if (stickee != null && stickee.getContext() == activity) {
			return;
		}
		stickee = new TextView(activity);
		StandIn.paint(stickee, "Stickeez", 0xFF7B1FA2);
		activity.addContentView(stickee, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, position.gravity));
	}
}
