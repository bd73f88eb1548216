package app.ads;

import android.app.Activity;

/**
 * One ad unit as AdManager2 drives it: interstitials, banner views and the self ad. Results are
 * reported to the AdListener2 given to setAdListener.
 */
public interface AdBase {
	/**
	 * A result that arrives while no listener is set reaches no one.
	 */
	public void setAdListener(AdListener2 listener);

	/** Starts a load; the result reaches the listener. */
	public void loadAd();

	public boolean isAdReady();

	/** Shows the ad when it is ready (banners are shown by adding the view to a layout). */
	public void showAd();

	/** Releases the network's resources; the ad does not show again afterwards. */
	public void destroy(Activity activity);
}
