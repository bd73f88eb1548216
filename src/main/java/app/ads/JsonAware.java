package app.ads;

/**
 * An object that writes itself as JSON text.
 */
public interface JsonAware {
	/**
	 * Must return complete JSON text. JsonUtil inserts it as it is, without quoting.
	 */
	String toJsonString();
}
