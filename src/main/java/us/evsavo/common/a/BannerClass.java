/*
 * Four placement values: centered on the left or right edge, or centered at top or bottom.
 */
package us.evsavo.common.a;

public enum BannerClass {
	LEFT_CENTER,RIGHT_CENTER,CENTER_TOP,CENTER_BOTTOM
}
