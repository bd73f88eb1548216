package us.evsavo.common.a.d.act;

/**
 * Interface definition for a callback to be invoked on cancel.
 * 
 */
public interface OnNo {
	/**
	 * Called on a cancel event.
	 */
	public void onCancelEvent();
}
