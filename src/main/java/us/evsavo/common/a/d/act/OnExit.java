package us.evsavo.common.a.d.act;

/**
 * Callback interface for an exit event.
 * 
 */
public interface OnExit {

    /**
     * Called when the exit event fires.
     */
    public void onExitEvent();

}
