package us.evsavo.common.a;

/**
 * Native ad layout types.
 */
public enum NativeClass {
	/**
	 * The layout is a square
	 */
	SQUARE,
	/**
	 * The layout is a square with rotation
	 */
	SQUARE_ROTATION,
	/**
	 * The layout is a long/wide view.
	 */
	LONG,
	/**
	 * The layout is a long/wide view with rotation
	 */
	LONG_ROTATION
}
