package us.evsavo.common.a.d.act;

/**
 * Interface definition for a callback to be invoked on a receive event.
 * 
 */
public interface OnReceive {
	/**
	 * Called when the receive event fires.
	 */
	public void onReceiveEvent();
}
