package app.ads;

import us.evsavo.common.utils.anim.Rotation3DAnimation;

/**
 * Turn played by SplashDialog when its animated or featured layout appears.
 */
public class ShowAnimation extends Rotation3DAnimation {

	/**
	 * Milliseconds, the unit of Animation.setDuration.
	 */
	public static final int DURATION = 600;

	public ShowAnimation() {
		super(DURATION, RotationDirec.LEFT);
		setDuration(DURATION);
	}
}
