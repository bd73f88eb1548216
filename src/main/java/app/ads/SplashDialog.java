/*
 * Builds and shows a full-screen splash ad inside a Dialog, picking one of three layouts in the
 * constructor from the selfType code, the tablet flag, the orientation and a random draw. Each
 * layout builder finds the ad image from the imageUrl passed in, or else from a splash record held
 * by AdManager2 or AppApplication. It then checks the expiry date and that the cached bitmap file
 * exists, and reports the result through the AdListener2 callbacks. The built view is kept in
 * contentLayout and attached in onCreate, which starts the auto-dismiss timer only when adShown is
 * set, and only the image layout sets it. Close buttons, the back key and the timers all end in
 * dismiss, either at once or after a short exit animation.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import us.evsavo.common.AppApplication;
import us.evsavo.common.a.AdSize;
import us.evsavo.common.a.d.act.OnMore;

public class SplashDialog extends Dialog {

	/**
	 * Formats today as two-digit year, month and day, so that a plain string compareTo against
	 * AdConfig.expireDate follows calendar order when both use this six-digit form.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyMMdd");

	/**
	 * Root view built by the constructor and attached to the window in onCreate.
	 */
	private RelativeLayout contentLayout = null;

	/**
	 * Holds the card of the animated and featured layouts, which their close buttons animate out.
	 * onBackPressed uses a non-null value to choose the animated exit over an immediate dismiss.
	 * The image layout leaves it null.
	 */
	private RelativeLayout innerLayout = null;

	private AdListener2 adListener = null;

	/**
	 * Read by onCreate to decide whether to start the auto-dismiss timer.
	 */
	private boolean adShown = false;

	/**
	 * Splash record read by the builders when no imageUrl was passed. It supplies the image path,
	 * the click target and, for some builders, the title and display time.
	 */
	private SplashAd splashInfo = null;

	/**
	 * Seconds before scheduleDismiss closes the dialog. The image and featured builders copy it
	 * from splashInfo, and a value of zero or less turns the timer off.
	 */
	private int displaySeconds = 8;

	private Context ownerContext = null;
	
	/**
	 * When non-null, the builders use this image and clickUrl instead of looking up a splash
	 * record.
	 */
	private String imageUrl = null;
	
	private String clickUrl = null;
	
	/**
	 * Called by the featured layout's more button, which checks it for null first.
	 */
	private OnMore moreListener = null;

	/**
	 * Stores the arguments and then builds contentLayout from selfType, whose equalsIgnoreCase
	 * calls need a non-null value. The dialog style is looked up by resource name at runtime. The
	 * builders call the listener while the constructor is still running, so it must be able to
	 * take callbacks before the dialog exists.
	 */
	public SplashDialog(Context context, String selfType,OnMore moreListener, AdListener2 listener,String imageUrl,String clickUrl) {
		super(context, AdNetworkSwitch.getStyleId(context, "dialog_splash"));
		this.ownerContext = context;
		this.adListener = listener;
		this.moreListener= moreListener;
		this.imageUrl = imageUrl;
		this.clickUrl = clickUrl;
		adShown = false;
		// A selfType value of "0" reports failure without building anything, so contentLayout stays
		// null. "1" and "2" choose by tablet and orientation, and any other value falls back to
		// animated on tablets and image on phones.
		if (selfType.equalsIgnoreCase("0")) {
			adListener.onFailedToReceiveAd(null, null);
		} else if (selfType.equalsIgnoreCase("1")) {
			if (AdSize.isTablet) {
				if (AdSize.isLandscape()) {
					contentLayout = this.createFeaturedLayout(ownerContext);
				} else {
					contentLayout = this.createAnimatedLayout(ownerContext);
				}
			} else {
				contentLayout = this.createImageLayout(ownerContext);
			}

		} else if (selfType.equalsIgnoreCase("2")) {
			if (AdSize.isTablet) {
				if (AdSize.isLandscape()) {
					contentLayout = this.createFeaturedLayout(ownerContext);
				} else {
					contentLayout = this.createAnimatedLayout(ownerContext);
				}
			} else {
				if (!AdSize.isLandscape()) {
					// Draws below 3000 from nextInt(10000) pick the image layout on portrait
					// phones, and all other draws pick the animated one.
					if (RandomUtil.nextInt(10000) < 3000) {
						contentLayout = this.createImageLayout(ownerContext);
					} else {
						contentLayout = this.createAnimatedLayout(ownerContext);
					}
				} else {
					contentLayout = this.createFeaturedLayout(ownerContext);
				}
			}
		} else {
			if (AdSize.isTablet) {
				contentLayout = this.createAnimatedLayout(ownerContext);
			} else {
				contentLayout = this.createImageLayout(ownerContext);
			}
		}
		// This is cleared after the layout is built because createImageLayout reads
		// AdManager2.currentSplash first. The next dialog then asks AppApplication for a fresh
		// splash.
		AdManager2.currentSplash = null;
	}

	/**
	 * Builds the full-bleed image splash. A missing splash record, an expiry date that has passed
	 * or a missing cache file reports failure and returns the empty layout. On success it sets the
	 * image as the background, adds a random corner logo and a close button, logs the show event
	 * and calls onReceiveAd. Any exception also reports failure, so the caller gets a layout back
	 * in every case.
	 */
	private RelativeLayout createImageLayout(final Context context) {
		RelativeLayout ret = new RelativeLayout(context);
		String cachedFileName = null;
		String clickTarget = null;
		try {
			if(imageUrl == null){
				// Prefers a splash placed in AdManager2.currentSplash over asking AppApplication.
				if (AdManager2.currentSplash == null) {
					splashInfo = AppApplication.getInstance().currentSplash();
				} else {
					splashInfo = AdManager2.currentSplash;
				}
				if (splashInfo == null || splashInfo.imageUrl == null) {
					adListener.onFailedToReceiveAd(null, null);
					return ret;
				} else {
					// Stop showing ads once the configured expiry date has passed
					String nowVal = dateFormat.format(new Date());
					// A null or empty expireDate means the ad never expires.
					if (AdConfig.expireDate != null
							&& !"".equals(AdConfig.expireDate)
							&& nowVal.compareTo(AdConfig.expireDate) > 0) {
						adListener.onFailedToReceiveAd(null, null);
						return ret;
					} else {
						if (splashInfo != null && splashInfo.imageUrl != null) {
							// The cache name hashes the last path segment. For example, a URL
							// ending in /x/b.png gives slashIndex at the final slash and postFix
							// b.png, so the file is img- plus the hash of b.png. The whole-URL
							// name is kept only when there is no slash after index zero.
							cachedFileName = AppApplication.BITMAPCACHE
									+ File.separator
									+ ("img-" + splashInfo.imageUrl.hashCode());
							int slashIndex = splashInfo.imageUrl.lastIndexOf('/');

							if (slashIndex > 0) {
								String postFix = splashInfo.imageUrl.substring(slashIndex + 1);
								cachedFileName = AppApplication.BITMAPCACHE
										+ File.separator + ("img-"+postFix.hashCode());
							}

						}
						// Only a file already in the cache is used, and nothing is downloaded
						// here, so an image that is not cached yet counts as a failure.
						if (TextUtils.isEmpty(cachedFileName)
								|| !(new File(cachedFileName).exists())) {
							adListener.onFailedToReceiveAd(null, null);
							return ret;
						}
						clickTarget = splashInfo.clickUrl;
					}
				}
			}else{
				cachedFileName = AppApplication.BITMAPCACHE
						+ File.separator
						+ ("img-" + imageUrl.hashCode());
				int slashIndex = imageUrl.lastIndexOf('/');

				if (slashIndex > 0) {
					String postFix = imageUrl.substring(slashIndex + 1);
					cachedFileName = AppApplication.BITMAPCACHE
							+ File.separator + ("img-" + postFix.hashCode());
				}
				if (TextUtils.isEmpty(cachedFileName)
						|| !(new File(cachedFileName).exists())) {
					adListener.onFailedToReceiveAd(null, null);
					return ret;
				}
				clickTarget = clickUrl;
			}
			
			// splashInfo stays null when imageUrl was passed, and displaySeconds then keeps the
			// field's starting value of 8.
			if (splashInfo != null) {
				displaySeconds = splashInfo.displaySeconds;
			}
			final String openUrl = clickTarget;

			// Set before any view is built. If a later step throws, the catch reports failure, but
			// adShown stays true and onCreate still starts the timer.
			adShown = true;

			// In landscape the bitmap is rotated by -90 degrees, which swaps its width and height.
			// The scale of 1 by 1 leaves the size as it is.
			if (AdSize.isLandscape()) {
				Bitmap bitmap = BitmapFactory.decodeFile(cachedFileName);
				Matrix matrix = new Matrix();
				matrix.postScale(1, 1);
				matrix.postRotate(-90);
				ret.setBackgroundDrawable(new BitmapDrawable(
						Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
								bitmap.getHeight(), matrix, true)));
			} else {
				ret.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(cachedFileName)));
			}

			// A tap anywhere on the image logs a click and opens the click target taken from the
			// record or from the constructor.
			ret.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdNetworkSwitch.logEvent(context, "op_launch0_click");
					AdNetworkSwitch
					.openUrl(context, openUrl);
				}
			});

			// The 70 dp logo size is turned into pixels by multiplying by the screen density, so
			// density 2.0 gives 140 px.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (70 * AdSize.getDensity()),
					(int) (70 * AdSize.getDensity()));

			ImageView logoImage = new ImageView(context);
			if (!AdSize.isLandscape()) {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ret.addView(logoImage, params);
				// nextInt(3) returns 0 to 2, and each value picks one of the three evsavo_d_ logo
				// drawables.
				switch (RandomUtil.nextInt(3)) {
				case 0:
					logoImage.setBackgroundResource(AdNetworkSwitch.getResourceId(
							context, "evsavo_d_1"));
					break;
				case 1:
					logoImage.setBackgroundResource(AdNetworkSwitch.getResourceId(
							context, "evsavo_d_2"));
					break;
				case 2:
					logoImage.setBackgroundResource(AdNetworkSwitch.getResourceId(
							context, "evsavo_d_3"));
					break;
				}
			} else {
				// The landscape logo gets the same -90 degree rotation as the background. It is
				// set as the view's image, not its background, because a rotated bitmap has to be
				// built for it.
				Matrix matrix = new Matrix();
				matrix.postScale(1, 1);
				matrix.postRotate(-90);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				ret.addView(logoImage, params);
				String imgName = null;
				switch (RandomUtil.nextInt(3)) {
				case 0:
					imgName = "evsavo_d_1";
					break;
				case 1:
					imgName = "evsavo_d_2";
					break;
				case 2:
					imgName = "evsavo_d_3";
					break;
				}
				
				// The drawable is cast to BitmapDrawable so its bitmap can be rotated. Any other
				// drawable type would throw here and end up in the catch as a failure.
				Bitmap logoBitmap = ((BitmapDrawable)AppApplication.getInstance().getResources().getDrawable(AdNetworkSwitch.getResourceId(
						context, imgName))).getBitmap();
				logoImage.setImageBitmap(Bitmap.createBitmap(logoBitmap, 0, 0,
						logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, true));

			}

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					(int) (30 * AdSize.getDensity()),
					(int) (30 * AdSize.getDensity()));
			// In portrait the 30 dp close button goes to the top left, across from the
			// right-aligned logo. In landscape it is only bottom-aligned, so it sits at the bottom
			// left.
			if (!AdSize.isLandscape()) {
				params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			ImageButton close = new ImageButton(context);
			// The close drawable name gets a random numeric suffix from nextInt(4).
			close.setBackgroundResource(AdNetworkSwitch.getResourceId(context,
					"evsavo_close_" + RandomUtil.nextInt(4)));
			ret.addView(close, params2);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// The show event and onReceiveAd come only after every view is built, so a throw
			// anywhere above skips both.
			AdNetworkSwitch.logEvent(context, "op_launch0");
			adListener.onReceiveAd(null);
		} catch (Exception ex) {
			adListener.onFailedToReceiveAd(null, null);
		}

		return ret;
	}

	/**
	 * Builds a framed card over a see-through backdrop. Image lookup and failure reporting match
	 * createImageLayout, except that with no imageUrl it always asks AppApplication for the splash
	 * and never reads the record's display time. The card sits inside innerLayout so the close
	 * handler can animate it out.
	 */
	private RelativeLayout createAnimatedLayout(final Context context) {
		RelativeLayout ret = new RelativeLayout(context);
		String cachedFileName = null;
		String clickTarget = null;
		try {
			
			if(imageUrl == null ){
				splashInfo = AppApplication.getInstance().currentSplash();
				if (splashInfo == null || splashInfo.imageUrl == null) {
					adListener.onFailedToReceiveAd(null, null);
					return ret;
				} else {
					AdLogger.log("Show Self:" + splashInfo.adName);
					String nowVal = dateFormat.format(new Date());
					if (AdConfig.expireDate != null
							&& !"".equals(AdConfig.expireDate)
							&& nowVal.compareTo(AdConfig.expireDate) > 0) {
						adListener.onFailedToReceiveAd(null, null);
						return ret;
					} else {
						if (splashInfo != null && splashInfo.imageUrl != null) {
							cachedFileName = AppApplication.BITMAPCACHE
									+ File.separator
									+ ("img-" + splashInfo.imageUrl.hashCode());
							int slashIndex = splashInfo.imageUrl.lastIndexOf('/');

							if (slashIndex > 0) {
								String postFix = splashInfo.imageUrl.substring(slashIndex + 1);
								cachedFileName = AppApplication.BITMAPCACHE
										+ File.separator + ("img-"+postFix.hashCode());
							}

						}
						if (TextUtils.isEmpty(cachedFileName)
								|| !(new File(cachedFileName).exists())) {
							adListener.onFailedToReceiveAd(null, null);
							return ret;
						}
						clickTarget = splashInfo.clickUrl;
					}
				}
			}else{
				cachedFileName = AppApplication.BITMAPCACHE
						+ File.separator
						+ ("img-" + imageUrl.hashCode());
				int slashIndex = imageUrl.lastIndexOf('/');

				if (slashIndex > 0) {
					String postFix = imageUrl.substring(slashIndex + 1);
					cachedFileName = AppApplication.BITMAPCACHE
							+ File.separator + ("img-" + postFix.hashCode());
				}
				if (TextUtils.isEmpty(cachedFileName)
						|| !(new File(cachedFileName).exists())) {
					adListener.onFailedToReceiveAd(null, null);
					return ret;
				}
				clickTarget = clickUrl;
			}
			
			final String openUrl = clickTarget;

			// Integer.MIN_VALUE read as an ARGB color is 0x80000000: alpha 128 over black, so the
			// backdrop is half transparent.
			ret.setBackgroundColor(Integer.MIN_VALUE);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			innerLayout = new RelativeLayout(ownerContext);
			ret.addView(innerLayout, params);

			RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			// Tablets get wider margins around the card, 90 by 81 dp, against 15 by 27 dp on
			// phones.
			if (AdSize.isTablet) {
				params11.setMargins((int) (90 * AdSize.getDensity()),
						(int) (81 * AdSize.getDensity()),
						(int) (90 * AdSize.getDensity()),
						(int) (81 * AdSize.getDensity()));
			} else {
				params11.setMargins((int) (15 * AdSize.getDensity()),
						(int) (27 * AdSize.getDensity()),
						(int) (15 * AdSize.getDensity()),
						(int) (27 * AdSize.getDensity()));
			}

			RelativeLayout inner02Layout = new RelativeLayout(ownerContext);
			// The frame behind the ad image is a drawable chosen by a random suffix from
			// nextInt(6).
			inner02Layout.setBackgroundResource(AdNetworkSwitch.getResourceId(
					context, "evsavo_d_f_" + RandomUtil.nextInt(6)));
			innerLayout.addView(inner02Layout, params11);

			RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			ImageView fillImage = new ImageView(context);
			inner02Layout.addView(fillImage, params12);
			// View.setBackground exists from API 16, so older versions fall back to the deprecated
			// setBackgroundDrawable.
			if(Build.VERSION.SDK_INT>=16){
				fillImage.setBackground(AdNetworkSwitch.toDrawable(BitmapFactory.decodeFile(cachedFileName)));
			}else{
				fillImage.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(cachedFileName)));
			}
			
			fillImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdNetworkSwitch.logEvent(context, "op_launch1_click");
					AdNetworkSwitch
							.openUrl(context, openUrl);
				}
			});

			RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(
					(int) (70 * AdSize.getDensity()),
					(int) (70 * AdSize.getDensity()));
			params13.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ImageView logoImage = new ImageView(context);
			inner02Layout.addView(logoImage, params13);
			switch (RandomUtil.nextInt(3)) {
			case 0:
				logoImage.setBackgroundResource(AdNetworkSwitch.getResourceId(
						context, "evsavo_d_1"));
				break;
			case 1:
				logoImage.setBackgroundResource(AdNetworkSwitch.getResourceId(
						context, "evsavo_d_2"));
				break;
			case 2:
				logoImage.setBackgroundResource(AdNetworkSwitch.getResourceId(
						context, "evsavo_d_3"));
				break;
			}

			ImageButton close = new ImageButton(ownerContext);
			close.setBackgroundResource(AdNetworkSwitch.getResourceId(context,
					"evsavo_close_" + RandomUtil.nextInt(4)));
			RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(
					(int) (30 * AdSize.getDensity()),
					(int) (30 * AdSize.getDensity()));

			// The close button's corner and margins are chosen at random. Cases 0, 2 and 4 align
			// it right, and 1, 3 and 5 align it left.
			switch (RandomUtil.nextInt(6)) {
			case 0:
				params14.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params14.setMargins(0, (int) (20 * AdSize.getDensity()),
						(int) (10 * AdSize.getDensity()), 0);
				break;
			case 1:
				params14.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params14.setMargins(10, (int) (20 * AdSize.getDensity()), 0, 0);
				break;
			case 2:
				params14.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params14.setMargins(0, 0, 0, 0);
				break;
			case 3:
				params14.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params14.setMargins(0, 0, 0, 0);
				break;
			case 4:
				params14.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params14.setMargins(0, (int) (5 * AdSize.getDensity()),
						(int) (5 * AdSize.getDensity()), 0);
				break;
			case 5:
				params14.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params14.setMargins((int) (5 * AdSize.getDensity()),
						(int) (5 * AdSize.getDensity()), 0, 0);
				break;
			}

			innerLayout.addView(close, params14);

			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On API 20 and lower the card plays DismissAnimation and the dialog closes
					// after dismissSoon's 700 ms delay. Newer versions close at once with no
					// animation.
					if (Build.VERSION.SDK_INT <= 20) {
						innerLayout.startAnimation(new DismissAnimation());
						dismissSoon();
					} else {
						dismiss();
					}
				}
			});

			AdNetworkSwitch.logEvent(context, "op_launch1");
			adListener.onReceiveAd(null);

		} catch (Exception ex) {
			adListener.onFailedToReceiveAd(null, null);
		}
		// This runs after the try block, so it applies even when the build failed. The parity of
		// currentTimeMillis gives roughly even odds of the entrance animation.
		if (Build.VERSION.SDK_INT <= 20) {
			if (System.currentTimeMillis() % 2 == 0) {
				ret.startAnimation(new ShowAnimation());
			}
		}
		return ret;
	}

	/**
	 * Builds a promo screen: an image card whose width is 70 percent of the screen height, beside
	 * a text column with a title, a random tagline, stars, a get button and an optional more
	 * button. With no imageUrl it also takes the title and displaySeconds from the splash record.
	 * With an imageUrl passed, the title keeps its default text. Both the image and the get button
	 * open the same target and log the same click event.
	 */
	private RelativeLayout createFeaturedLayout(final Context context) {
		RelativeLayout ret = new RelativeLayout(context);
		String cachedFileName = null;
		String clickTarget = null;
		String title = "Featured Game";
		try {
			if(imageUrl == null){
				splashInfo = AppApplication.getInstance().currentSplash();
				if (splashInfo == null || splashInfo.imageUrl == null) {
					adListener.onFailedToReceiveAd(null, null);
					return ret;
				} else {
					String nowVal = dateFormat.format(new Date());
					if (AdConfig.expireDate != null
							&& !"".equals(AdConfig.expireDate)
							&& nowVal.compareTo(AdConfig.expireDate) > 0) {
						adListener.onFailedToReceiveAd(null, null);
						return ret;
					} else {
						if (splashInfo != null && splashInfo.imageUrl != null) {
							cachedFileName = AppApplication.BITMAPCACHE
									+ File.separator
									+ ("img-" + splashInfo.imageUrl.hashCode());
							int slashIndex = splashInfo.imageUrl.lastIndexOf('/');

							if (slashIndex > 0) {
								String postFix = splashInfo.imageUrl.substring(slashIndex + 1);
								cachedFileName = AppApplication.BITMAPCACHE
										+ File.separator + ("img-"+postFix.hashCode());
							}

						}
						if (TextUtils.isEmpty(cachedFileName)
								|| !(new File(cachedFileName).exists())) {
							adListener.onFailedToReceiveAd(null, null);
							return ret;
						}
						clickTarget = splashInfo.clickUrl;
						title = splashInfo.title;
						displaySeconds = splashInfo.displaySeconds;
					}
				}
			}else{
				cachedFileName = AppApplication.BITMAPCACHE
						+ File.separator
						+ ("img-" + imageUrl.hashCode());
				int slashIndex = imageUrl.lastIndexOf('/');

				if (slashIndex > 0) {
					String postFix = imageUrl.substring(slashIndex + 1);
					cachedFileName = AppApplication.BITMAPCACHE
							+ File.separator + ("img-" + postFix.hashCode());
				}
				if (TextUtils.isEmpty(cachedFileName)
						|| !(new File(cachedFileName).exists())) {
					adListener.onFailedToReceiveAd(null, null);
					return ret;
				}
				clickTarget = clickUrl;
			}
			
			final String openUrl = clickTarget;

			// 0xD5303030 is a dark grey with alpha 0xD5, so the backdrop is mostly opaque.
			ret.setBackgroundColor(0xD5303030);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			innerLayout = new RelativeLayout(ownerContext);
			ret.addView(innerLayout, params);

			RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params14.addRule(RelativeLayout.CENTER_HORIZONTAL);
			LinearLayout lt = new LinearLayout(context);
			lt.setGravity(Gravity.CENTER);
			lt.setOrientation(LinearLayout.HORIZONTAL);
			innerLayout.addView(lt, params14);
			// The width comes from the screen height. For example, a height of 1080 px gives a 756
			// px card and, through 756 * 7 / 8 in integer division, a 661 px text column.
			int paneWidth = (int) (AdSize.getScreenHeight() * 0.7);
			LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(
					paneWidth, LinearLayout.LayoutParams.MATCH_PARENT);

			RelativeLayout inner02Layout = new RelativeLayout(context);
			inner02Layout.setBackgroundResource(AdNetworkSwitch.getResourceId(
					ownerContext, "evsavo_d_f_" + RandomUtil.nextInt(6)));
			lt.addView(inner02Layout, params12);

			RelativeLayout.LayoutParams params12_1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			ImageView fillImage = new ImageView(context);
			inner02Layout.addView(fillImage, params12_1);
			fillImage
					.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
							.decodeFile(cachedFileName)));
			fillImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdNetworkSwitch.logEvent(context, "op_launch1_click");
					AdNetworkSwitch
							.openUrl(context, openUrl);
				}
			});

			RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(
					(int) (45 * AdSize.getDensity()),
					(int) (45 * AdSize.getDensity()));
			params13.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ImageView logoImage = new ImageView(context);
			inner02Layout.addView(logoImage, params13);
			switch (RandomUtil.nextInt(3)) {
			case 0:
				logoImage.setBackgroundResource(AdNetworkSwitch.getResourceId(
						context, "evsavo_d_1"));
				break;
			case 1:
				logoImage.setBackgroundResource(AdNetworkSwitch.getResourceId(
						context, "evsavo_d_2"));
				break;
			case 2:
				logoImage.setBackgroundResource(AdNetworkSwitch.getResourceId(
						context, "evsavo_d_3"));
				break;
			}

			LinearLayout.LayoutParams params15 = new LinearLayout.LayoutParams(
					paneWidth * 7 / 8, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout innerLt = new LinearLayout(context);
			innerLt.setGravity(Gravity.CENTER);
			innerLt.setOrientation(LinearLayout.VERTICAL);
			lt.addView(innerLt, params15);

			TextView txt = new TextView(context);
			txt.setText(title);
			txt.setTextColor(Color.WHITE);
			txt.setTextSize(22);
			txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
			txt.setGravity(Gravity.CENTER);
			innerLt.addView(txt);

			// This params15 object serves both the tagline and the stars image, so both get the 10
			// dp top margin.
			params15 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params15.setMargins(0, (int) (10 * AdSize.getDensity()), 0, 0);
			txt = new TextView(context);
			switch (RandomUtil.nextInt(3)) {
			case 0:
				txt.setText("Come on,play with your friends!!");
				break;
			case 1:
				txt.setText("Wow,can you break the record?");
				break;
			case 2:
				txt.setText("Oh,Your friends break a new record!!");
				break;
			}

			txt.setTextColor(Color.WHITE);
			txt.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
			txt.setTextSize(14);
			txt.setGravity(Gravity.CENTER);
			innerLt.addView(txt, params15);

			ImageView starsImage = new ImageView(context);
			starsImage.setBackgroundResource(AdNetworkSwitch.getResourceId(context,
					"evsavo_d_stars"));
			innerLt.addView(starsImage, params15);

			params15 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 35 dp top margin separates the button row from the stars above it.
			params15.setMargins(0, (int) (35 * AdSize.getDensity()), 0, 0);
			LinearLayout innerLt01 = new LinearLayout(context);
			innerLt01.setGravity(Gravity.CENTER);
			innerLt01.setOrientation(LinearLayout.HORIZONTAL);
			innerLt.addView(innerLt01, params15);

			ImageButton getButton = new ImageButton(context);
			getButton.setImageResource(AdNetworkSwitch.getResourceId(context,
					"evsavo_b_get"));
			getButton.setBackgroundColor(Color.TRANSPARENT);
			innerLt01.addView(getButton);

			// The more button is added only when ExitPromptDialog allows it.
			if(ExitPromptDialog.isMoreEnabled()){
				ImageButton moreButton = new ImageButton(context);
				moreButton.setImageResource(AdNetworkSwitch.getResourceId(context,
						"evsavo_exit_more"));
				moreButton.setBackgroundColor(Color.TRANSPARENT);
				innerLt01.addView(moreButton);
				
				moreButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(moreListener!=null){
							moreListener.onMoreClick();
						}
					}
				});
			}

			ImageButton close = new ImageButton(ownerContext);
			close.setBackgroundResource(AdNetworkSwitch.getResourceId(context,
					"evsavo_close_" + RandomUtil.nextInt(4)));

			RelativeLayout.LayoutParams params16 = new RelativeLayout.LayoutParams(
					(int) (30 * AdSize.getDensity()),
					(int) (30 * AdSize.getDensity()));
			params16.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			innerLayout.addView(close, params16);

			getButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdNetworkSwitch.logEvent(context, "op_launch1_click");
					AdNetworkSwitch
							.openUrl(context, openUrl);
				}
			});

			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The close path is chosen by clock parity, whatever the API level: either a
					// delayed close through dismissSoon or an immediate dismiss. The inner check
					// reads the clock again, so the delayed path does not always play the
					// animation.
					if ((System.currentTimeMillis() % 2) == 0) {
						if ((System.currentTimeMillis() % 2) == 0) {
							innerLayout.startAnimation(new DismissAnimation());

						}
						dismissSoon();
					} else {
						dismiss();
					}
				}
			});

			AdNetworkSwitch.logEvent(context, "op_launch1");
			adListener.onReceiveAd(null);

		} catch (Exception ex) {
			adListener.onFailedToReceiveAd(null, null);
		}
		// This follows the same entrance animation rule as the animated layout and also runs after
		// a failed build.
		if (Build.VERSION.SDK_INT <= 20) {
			if (System.currentTimeMillis() % 2 == 0) {
				ret.startAnimation(new ShowAnimation());
			}
		}
		return ret;
	}

	/**
	 * Closes the dialog displaySeconds after this call, from a Timer thread, so the default of 8
	 * gives a delay of 8000 ms. A value of zero or less schedules nothing. Exceptions from dismiss
	 * are caught and dropped inside the task.
	 */
	public void scheduleDismiss() {
		if (displaySeconds > 0) {
			final Timer timer = new Timer();
			TimerTask dismissTask = new TimerTask() {

				@Override
				public void run() {
					timer.cancel(); // the thread ends after this one task
					try {
						dismiss();
					} catch (Exception ex) {

					}
				}
			};
			timer.schedule(dismissTask, displaySeconds * 1000);
		}
	}

	/**
	 * Gives an exit animation 700 ms to play before dismiss runs on a one-shot Timer thread. The
	 * timer is cancelled first so that its thread ends after this single run.
	 */
	public void dismissSoon() {
		final Timer timer = new Timer();
		TimerTask dismissTask = new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				try {
					dismiss();
				} catch (Exception ex) {

				}
			}
		};
		timer.schedule(dismissTask, 700);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is ignored for a random 1-3 seconds after the last show time
			int delay = 1000 + RandomUtil.nextInt(2000);
			if (System.currentTimeMillis() - AdManager2.lastShowTime >= delay) {
				AdManager2.lastShowTime = -1L;
			} else {
				return false;
			}
		default:
			return super.dispatchKeyEvent(event);
		}

	}

	/**
	 * A null innerLayout means the image layout, or a card layout whose build stopped early, so
	 * the dialog closes at once. For the card layouts, API 20 and lower starts the exit animation
	 * on about half of presses and waits for dismissSoon, while newer versions dismiss at once.
	 */
	@Override
	public void onBackPressed() {
		if (innerLayout == null) {
			this.dismiss();
		} else {
			if (Build.VERSION.SDK_INT <= 20) {
				if (System.currentTimeMillis() % 2 == 0) {
					innerLayout.startAnimation(new DismissAnimation());

				}
				dismissSoon();
			} else {
				this.dismiss();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.setContentView(contentLayout, params);
		if (adShown) {
			this.scheduleDismiss();
		}

	}

}
