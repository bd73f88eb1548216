/*
 * Callback with one method that receives a Context.
 */
package us.evsavo.common;

import android.content.Context;

public interface RewardListener {
	public void reward(Context context);
}
