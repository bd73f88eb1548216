package app.ads;

/**
 * Load and close events of an AdBase.
 */
public interface AdListener2 {
	/**
	 * For the InMobi banner, isAdReady is already true when this is called.
	 */
	public void onReceiveAd(AdBase ad);

	/** The error may be null when the network gave none. */
	public void onFailedToReceiveAd(AdBase ad, AdError2 error);

	public void onDismissScreen(AdBase ad);
}
