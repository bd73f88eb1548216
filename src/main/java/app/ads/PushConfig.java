package app.ads;

/**
 * The op_push online parameter. Empty fields mean "not given".
 */
public class PushConfig {
	/**
	 * Fields start empty, not null. PushScheduler treats an empty title and message as nothing to
	 * show.
	 */
	public String id = "";
	public String type = "";
	public String pname = "";
	public String action = "";
	public String icon = "";
	public String img = "";
	public String title = "";
	public String message = "";
}
