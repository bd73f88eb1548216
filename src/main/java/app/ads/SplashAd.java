package app.ads;

/**
 * A full-screen self ad from the content zip.
 */
public class SplashAd {
	public String packageName;
	public String[] tags;
	public int tagHits;
	public String imageUrl;
	public String clickUrl;
	public String title;
	public String message;
	public String adName;
	/**
	 * Kept when the ad file gives no displaySeconds, since SplashParser uses this value as its
	 * default.
	 */
	public int displaySeconds = 8;
	/** The ad is dropped when any of these packages is installed. */
	public String[] excludePackages;
	public String whiteCountries;
	public String blackCountries;
}
