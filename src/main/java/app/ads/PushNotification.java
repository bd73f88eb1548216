package app.ads;

/**
 * A content push from the content zip.
 */
public class PushNotification {
	/**
	 * Also the key for the notification id and for the "cfg" record in NotificationSender.
	 */
	public String packageName;
	public String[] tags;
	public String imageUrl;
	public String icon;
	public String title;
	public String message;
	/** Click actions; the first one is used. */
	public String[] actions = new String[0];
	public String whiteCountries;
	public String blackCountries;
}
