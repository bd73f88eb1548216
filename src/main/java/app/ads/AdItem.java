package app.ads;

/**
 * A weighted entry: an ad network in banner_ctrl/ngs_ctrl, or a splash/push item of config.json
 * (configFile names its own JSON file in the content zip).
 */
public class AdItem {
	public String networkName;
	/**
	 * Tag sorting may change this value; originalWeight keeps the one it had before.
	 */
	public int weight;
	/** The weight before tag sorting. */
	public int originalWeight;
	public int tagHits;
	public String[] tags;
	public String packageName;
	public String configFile;
	/** Comma-separated locales (e.g. en_US); only these see the item. */
	public String whiteCountries;
	/** Comma-separated locales that never see the item (used when there is no white list). */
	public String blackCountries;
}
