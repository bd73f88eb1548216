package app.ads;

import us.evsavo.common.utils.anim.Rotation3DAnimation;

/**
 * Turn played by SplashDialog before it closes. It is shorter than the 700 ms that
 * SplashDialog.dismissSoon waits, so it ends before the dialog goes.
 */
public class DismissAnimation extends Rotation3DAnimation {

	/**
	 * The same length goes to the super constructor and to setDuration; change both through
	 * DURATION.
	 */
	public static final int DURATION = 600;

	public DismissAnimation() {
		super(DURATION, RotationDirec.RIGHT);
		setDuration(DURATION);
	}
}
