/*
 * Builds the whole view tree in code from the constructor: a dimmed full-screen root holds a
 * centred panel, with a header for the title and close button and a scroll view for the rows. Rows
 * are read from ExitAdStore.getEntries() once, while the dialog is built, so the list stays fixed
 * for this dialog's life and changed content needs a new dialog. With no entries the panel still
 * opens with only its header; canShow tells the two cases apart. Each size is a dp value
 * multiplied by AdSize.getDensity() and truncated to whole pixels.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import us.evsavo.common.a.AdSize;

/**
 * The more-games list: one row per more-games entry (icon, title, description). A tap on a row
 * opens the entry.
 */
public class ExitPromptDialog extends Dialog {

	public ExitPromptDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The root fills the whole window, so its dim layer covers the screen around the panel.
		setContentView(buildContent(context), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * True when there is at least one more-games entry to list.
	 */
	public static boolean canShow() {
		// getEntries merges every list into a new list on each call, so this is false both when
		// there are no lists and when every list is empty.
		return ExitAdStore.getEntries().size() > 0;
	}

	/**
	 * The More buttons of the exit and splash dialogs show only when the list has something to
	 * show.
	 */
	public static boolean isMoreEnabled() {
		return canShow();
	}

	private RelativeLayout buildContent(final Context context) {
		// Example with density 1.5: the 320 dp panel is 480 px wide and the 20 dp side padding is
		// 30 px.
		float density = AdSize.getDensity();
		RelativeLayout root = new RelativeLayout(context);
		root.setBackgroundColor(0x80000000);

		// The panel is 320 dp wide like the exit dialog; its height follows the rows up to the
		// screen height, and the rows scroll beyond that.
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundResource(AdNetworkSwitch.getResourceId(context, "evsavo_bg_dialog"));
		panel.setPadding((int) (20f * density), (int) (10f * density), (int) (20f * density), (int) (20f * density));
		RelativeLayout.LayoutParams panellp = new RelativeLayout.LayoutParams((int) (320f * density),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		panellp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The 20 dp top and bottom margins keep a gap between a full-height panel and the screen
		// edges.
		panellp.setMargins(0, (int) (20f * density), 0, (int) (20f * density));
		root.addView(panel, panellp);

		RelativeLayout header = new RelativeLayout(context);
		// The header keeps a fixed 40 dp height; the title is centred in it and the 30 dp close
		// button sits at its right edge, centred vertically.
		panel.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (40f * density)));

		TextView title = new TextView(context);
		title.setText("More Games");
		title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		title.setTextColor(0xFF000000);
		title.setTextSize(18.0f);
		RelativeLayout.LayoutParams titlelp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titlelp.addRule(RelativeLayout.CENTER_IN_PARENT);
		header.addView(title, titlelp);

		ImageButton close = new ImageButton(context);
		close.setBackgroundResource(AdNetworkSwitch.getResourceId(context, "evsavo_close_0"));
		RelativeLayout.LayoutParams closelp = new RelativeLayout.LayoutParams((int) (30f * density),
				(int) (30f * density));
		closelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closelp.addRule(RelativeLayout.CENTER_VERTICAL);
		header.addView(close, closelp);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing only dismisses the dialog; no listener is told.
				dismiss();
			}
		});

		ScrollView scroll = new ScrollView(context);
		panel.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,
				ScrollView.LayoutParams.WRAP_CONTENT));

		// Each row takes 90 dp plus a 5 dp top margin, so 4 entries make a 380 dp list under the
		// header; the scroll view scrolls only once that no longer fits.
		for (AppEntry entry : ExitAdStore.getEntries()) {
			list.addView(buildRow(context, entry), rowParams(density));
		}
		return root;
	}

	/**
	 * A new params object per call keeps rows from sharing one LayoutParams instance.
	 */
	private static LinearLayout.LayoutParams rowParams(float density) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (90f * density));
		lp.setMargins(0, (int) (5f * density), 0, 0);
		return lp;
	}

	/**
	 * One row, laid out like the rows of the exit dialog with listed apps.
	 */
	private static RelativeLayout buildRow(final Context context, final AppEntry entry) {
		float density = AdSize.getDensity();
		RelativeLayout row = new RelativeLayout(context);
		row.setBackgroundResource(AdNetworkSwitch.getResourceId(context, "evsavo_itembg_d"));

		ImageView icon = new ImageView(context);
		// A missing icon never stops the list: the default icon is shown instead.
		try {
			Bitmap bmp = null;
			// The icon is looked up in the bitmap cache under the name AdNetworkSwitch.cacheName
			// gives for its URL; an empty URL or a null bitmap picks the default icon resource.
			if (!TextUtils.isEmpty(entry.iconUrl)) {
				bmp = AdNetworkSwitch.loadBitmap(AdNetworkSwitch.cacheName(entry.iconUrl));
			}
			if (bmp != null) {
				icon.setImageBitmap(bmp);
			} else {
				icon.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_m_icon"));
			}
		} catch (Exception e) {
		}
		RelativeLayout.LayoutParams iconlp = new RelativeLayout.LayoutParams((int) (60f * density), (int) (60f * density));
		// The 60 dp icon with its 10 dp left margin ends at 70 dp, and the title and description
		// start at 85 dp, leaving a 15 dp gap.
		iconlp.setMargins((int) (10f * density), (int) (10f * density), (int) (10f * density), 0);
		row.addView(icon, iconlp);

		TextView title = new TextView(context);
		title.setText(entry.title);
		title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		title.setTextColor(0xFFFFFFFF);
		title.setTextSize(16.0f);
		RelativeLayout.LayoutParams titlelp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titlelp.setMargins((int) (85f * density), (int) (10f * density), 0, 0);
		row.addView(title, titlelp);

		TextView description = new TextView(context);
		description.setText(entry.description);
		description.setSingleLine();
		description.setTextColor(0xFFFFFFFF);
		description.setTextSize(12.0f);
		RelativeLayout.LayoutParams deslp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The title sits 10 dp and the description 40 dp below the row top; the single-line
		// description gets an 85 dp right margin to keep it clear of the button at the right edge.
		deslp.setMargins((int) (85f * density), (int) (40f * density), (int) (85f * density), 0);
		row.addView(description, deslp);

		ImageButton free = new ImageButton(context);
		free.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_b_free"));
		free.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams freelp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		freelp.addRule(RelativeLayout.CENTER_VERTICAL);
		freelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		row.addView(free, freelp);

		// One listener serves both the row and its button, so either tap opens the same captured
		// entry.
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening an entry leaves this dialog showing.
				open(context, entry);
			}
		};
		row.setOnClickListener(open);
		free.setOnClickListener(open);
		return row;
	}

	/**
	 * Opens the entry's click URL, or the store page of its package when it has none.
	 */
	private static void open(Context context, AppEntry entry) {
		AdLogger.log("more open: " + entry.packageName, "MoreGames");
		// A non-empty clickUrl wins; an entry whose clickUrl is null or empty falls back to
		// openPackage with its packageName, which is passed on even when null.
		if (!TextUtils.isEmpty(entry.clickUrl)) {
			AdNetworkSwitch.openUrl(context, entry.clickUrl);
		} else {
			AdNetworkSwitch.openPackage(context, entry.packageName);
		}
	}
}
