// Stand-in for the Facebook Audience Network SDK's NativeAd: placeholder title, call to action and
// coloured images, no network; not the real SDK.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
	public enum MediaCacheFlag {
		ALL
	}

	/** An image of the ad; the stand-in's images are solid colours. */
	public static class Image {
		final int color;

		Image(int color) {
			this.color = color;
		}
	}

	private final String title;

	NativeAd(String placementId, int number) {
		title = "Facebook native " + placementId + " #" + number;
	}

	public String getAdTitle() {
		return title;
	}

	public String getAdCallToAction() {
		return "Install";
	}

	public Image getAdIcon() {
		return new Image(0xFF3B5998);
	}

	public Image getAdCoverImage() {
		return new Image(0xFF8B9DC3);
	}

	/** Clicks are not tracked by the stand-in. */
	public void registerViewForInteraction(View view) {
	}

	public static void downloadAndDisplayImage(Image image, ImageView view) {
		if (image != null && view != null) {
			view.setImageDrawable(null);
			view.setBackgroundColor(image.color);
		}
	}
}
