package us.evsavo.common;

/**
 * Action strings are matched by prefix, so extra text after the scheme still matches.
 */
public class MyService {
	public final static String appad = "action://ad";

	public final static String more = "action://more";

	public final static String open = "action://open";

	public final static String splash = "action://splash";

	public final static String share = "action://share";

	public final static String recommend = "action://recommend";
	

	public final static String chartboost = "action://chartboost";


	/**
	 * A null action is never treated as an ad.
	 */
	public static boolean isAd(String action) {
		return action != null && action.startsWith(appad);
	}

	public static boolean isOpenMore(String action) {
		return action != null && action.startsWith(more);

	}

	public static boolean isOpen(String action) {
		return action != null && action.startsWith(open);
	}

	public static boolean isSplash(String action) {
		return action != null && action.startsWith(splash);

	}
}
