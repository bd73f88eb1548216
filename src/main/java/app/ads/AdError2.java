package app.ads;

/**
 * A failed load as the network reported it.
 */
public class AdError2 {
	public String errorMessage;
	/**
	 * -1 when the network gives no code, as the InMobi banner reports it.
	 */
	public int errorCode;

	public AdError2(String message, int code) {
		errorMessage = message;
		errorCode = code;
	}
}
