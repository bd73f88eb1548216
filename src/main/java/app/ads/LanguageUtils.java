package app.ads;

import java.util.Locale;

/**
 * Region and language of the device's default locale.
 */
public class LanguageUtils {
	private static LanguageUtils instance = null;

	public static synchronized LanguageUtils getInstance() {
		if (instance == null) {
			instance = new LanguageUtils();
		}
		return instance;
	}

	/** Country CN. */
	public boolean isChina() {
		// An empty country also fails this test, so a locale without a country counts as overseas.
		return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
	}

	/** Language zh (any country). */
	public boolean isChinese() {
		return "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
	}

	/** Not China. */
	public boolean isOverseas() {
		return !isChina();
	}
}
