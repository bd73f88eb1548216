package us.evsavo.common.a.d.act;

/**
 * Interface definition for a callback to be invoked when "More" is clicked.
 * 
 */
public interface OnMore {
	/**
	 * Called when "More" is clicked.
	 */
	public void onMoreClick();
}
