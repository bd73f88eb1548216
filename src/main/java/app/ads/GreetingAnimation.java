package app.ads;

import us.evsavo.common.utils.anim.Rotation3DAnimation;

/**
 * Flip of the greeting bar that AdManager2.showSplash adds over the game. The self ad shows when
 * it ends, so it runs once for a fixed time and never repeats.
 */
public class GreetingAnimation extends Rotation3DAnimation {

	// Length of the one flip, in ms
	public static final int DURATION = 1000;

	public GreetingAnimation() {
		// DURATION goes to the super constructor and to setDuration; keep a single constant.
		super(DURATION, RotationDirec.DOWN);
		// Rotation3DAnimation sets the duration again in initialize; it is set here as well so it
		// is known before the animation starts.
		setDuration(DURATION);
	}
}
