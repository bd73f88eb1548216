/*
 * Builds a house banner inside this layout on each loadAd call, reports the outcome once to the
 * AdListener2 set beforehand, and keeps it in a flag that isAdReady returns. loadAd tries the
 * cached own banner image first, then a random more-games entry drawn by showEntry, and arms a
 * click listener through openOnClick with the target of whatever was shown. showAd only makes the
 * view visible, and destroy clears the children, the click target and the flag, so a later loadAd
 * starts over.
 */
package app.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import us.evsavo.common.MyService;
import us.evsavo.common.a.AdSize;

/**
 * The house banner from the project's own content: the op_ctrl "mybanner" image
 * (AdConfig.myBannerUrl) when it is in the bitmap cache, otherwise a random more-games entry. It
 * fails to load when there is neither. A tap opens its target.
 */
public class SelfBannerView extends RelativeLayout implements AdBase {
	private Activity activity = null;
	private AdListener2 listener = null;
	private boolean loaded = false;

	public SelfBannerView(Activity act) {
		super(act);
		activity = act;
	}

	@Override
	public void setAdListener(AdListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd() {
		// Clearing the old children, click target and flag first keeps repeated loads from
		// stacking views or leaving a stale target behind.
		removeAllViews();
		setOnClickListener(null);
		loaded = false;
		// addImage and showEntry use size[1] and size[2] as the banner's width and height.
		int[] size = AdSize.getBannerLayout();

		try {
			Bitmap banner = AdNetworkSwitch.loadBitmap(AdNetworkSwitch.cacheName(AdConfig.myBannerUrl));
			if (banner != null) {
				// The own banner promotes the more games, so a tap opens the more-games prompt.
				addImage(banner, size[1], size[2]);
				openOnClick(MyService.more, null);
				loaded = true;
			} else {
				List<AppEntry> entries = ExitAdStore.getEntries();
				if (entries.size() > 0) {
					AppEntry entry = entries.get(RandomUtil.nextInt(entries.size()));
					showEntry(entry, size[1], size[2]);
					openOnClick(entry.clickUrl, entry.packageName);
					loaded = true;
				}
			}
		} catch (Exception e) {
			// An exception while reading the cache or the entries becomes a failure report below
			// instead of reaching the caller.
			AdLogger.log("Self: Load failed:" + e.getMessage(), "BannerAD");
			loaded = false;
		}

		// The result goes to the listener synchronously within loadAd; without a listener only the
		// flag records it.
		if (listener != null) {
			if (loaded) {
				AdLogger.log("Self: Load Success", "BannerAD");
				listener.onReceiveAd(this);
			} else {
				AdLogger.log("Self: No banner content", "BannerAD");
				listener.onFailedToReceiveAd(this, new AdError2("No self banner", -1));
			}
		}
	}

	/**
	 * The entry's image fills the banner when it is cached; otherwise its icon (when cached) and
	 * title are shown side by side.
	 */
	private void showEntry(AppEntry entry, int width, int height) {
		Bitmap image = AdNetworkSwitch.loadBitmap(AdNetworkSwitch.cacheName(entry.imageUrl));
		if (image != null) {
			addImage(image, width, height);
			return;
		}

		RelativeLayout layout = new RelativeLayout(activity);
		layout.setBackgroundColor(Color.BLACK);
		ImageView icon = new ImageView(activity);
		// The fixed id lets the title be laid out RIGHT_OF the icon.
		icon.setId(1);
		Bitmap iconBitmap = AdNetworkSwitch.loadBitmap(AdNetworkSwitch.cacheName(entry.iconUrl));
		if (iconBitmap != null) {
			icon.setImageBitmap(iconBitmap);
		}
		// The icon is a square whose side is the banner height; it stays empty when the icon is
		// not cached.
		LayoutParams iconParams = new LayoutParams(height, height);
		iconParams.addRule(ALIGN_PARENT_LEFT);
		layout.addView(icon, iconParams);

		TextView title = new TextView(activity);
		title.setText(TextUtils.isEmpty(entry.title) ? entry.packageName : entry.title);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		titleParams.addRule(RIGHT_OF, icon.getId());
		layout.addView(title, titleParams);

		addView(layout, new LayoutParams(width, height));
	}

	private void addImage(Bitmap bitmap, int width, int height) {
		ImageView image = new ImageView(activity);
		// FIT_XY stretches the bitmap to the full banner box without keeping its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageBitmap(bitmap);
		addView(image, new LayoutParams(width, height));
	}

	private void openOnClick(final String url, final String packageName) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdNetworkSwitch.openTarget(activity, url, packageName);
			}
		});
	}

	@Override
	public boolean isAdReady() {
		return loaded;
	}

	@Override
	public void showAd() {
		setVisibility(VISIBLE);
	}

	@Override
	public void destroy(Activity activity) {
		// The activity parameter is not used; only this view's own state is reset.
		removeAllViews();
		setOnClickListener(null);
		loaded = false;
	}
}
