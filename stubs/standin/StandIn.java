// Shared plumbing of the SDK stand-ins in stubs/ (posting callbacks, labelled views, the
// interstitial dialog); not part of any SDK.
package standin;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class StandIn {
	/** Runs r later on the main looper, as a real SDK answers after its request. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static boolean hasId(String id) {
		return id != null && id.length() > 0;
	}

	/** Makes view a plain label: the word centred on a solid colour. */
	public static void paint(TextView view, String word, int color) {
		view.setText(word);
		view.setTextColor(0xFFFFFFFF);
		view.setBackgroundColor(color);
		view.setGravity(Gravity.CENTER);
	}

	/** Shows a full-screen Dialog with the word; a tap or back closes it, then onClosed runs. */
	public static Dialog showDialog(Context context, String word, int color, Runnable onClosed) {
		Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView text = new TextView(context);
		paint(text, word, color);
		text.setOnClickListener(v -> dialog.dismiss());
		dialog.setContentView(text);
		dialog.setOnDismissListener(d -> onClosed.run());
		dialog.show();
		return dialog;
	}
}
