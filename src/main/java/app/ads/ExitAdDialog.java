package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import us.evsavo.common.a.d.act.OnExit;
import us.evsavo.common.a.d.act.OnMore;
import us.evsavo.common.a.d.act.OnNo;

/**
 * Full-screen dialog around ExitDialog. The op_ctrl "exit" value picks the layout: "101" the plain
 * prompt, "102" the prompt with listed apps, "103" the poster. An empty or unknown value, or a
 * layout whose content is missing, gives the plain prompt.
 */
public class ExitAdDialog extends Dialog {

	static final int TYPE_PLAIN = 101;
	static final int TYPE_ITEMS = 102;
	static final int TYPE_POSTER = 103;

	public ExitAdDialog(Context context, String exit, final OnExit onExit, OnMore onMore, final OnNo onNo) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// For "103", getType calls ExitAdStore.next(), so the current poster is replaced before
		// ExitDialog is built.
		int type = getType(exit);
		AdLogger.log("exit type=" + type, "ExitAd");
		// Yes and Cancel (and the close target) close this dialog before the caller's listener
		// hears of it.
		ExitDialog content = new ExitDialog(context, type, new OnExit() {
			@Override
			public void onExitEvent() {
				dismiss();
				if (onExit != null) {
					onExit.onExitEvent();
				}
			}
		}, new OnNo() {
			@Override
			public void onCancelEvent() {
				dismiss();
				if (onNo != null) {
					onNo.onCancelEvent();
				}
			}
		}, onMore);
		setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The back key cancels the dialog; that is a Cancel too.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The Yes and Cancel paths call dismiss(), which does not fire this listener, so
				// onNo is heard only once.
				if (onNo != null) {
					onNo.onCancelEvent();
				}
			}
		});
	}

	/**
	 * The layout for the op_ctrl value, falling back to the plain prompt.
	 */
	private static int getType(String exit) {
		// Null counts as empty, and spaces around the value are ignored, so " 102 " still matches.
		String value = exit == null ? "" : exit.trim();
		if (String.valueOf(TYPE_ITEMS).equals(value)) {
			// Without at least one entry, the listed-apps layout falls through to the plain
			// prompt.
			if (ExitAdStore.getEntries().size() > 0) {
				return TYPE_ITEMS;
			}
		} else if (String.valueOf(TYPE_POSTER).equals(value)) {
			if (ExitAdStore.next() != null) {
				return TYPE_POSTER;
			}
		}
		return TYPE_PLAIN;
	}
}
