/*
 * Holds one more-games entry as plain public fields, with no logic.
 */
package app.ads;

/**
 * A more-games entry.
 */
public class AppEntry {
	public String packageName;
	public String title;
	public String description;
	public String iconUrl;
	public String imageUrl;
	public String clickUrl;
}
