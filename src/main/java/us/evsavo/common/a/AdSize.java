/*
 * Keeps static screen metrics for sizing banners. measureScreen must run first, since before that
 * density and sizes are 0 and getBannerLayout returns zeros. It fills density, pixel size, banner
 * class, orientation, and the small-screen and tablet flags. getBannerLayout then turns these into
 * a type code and a pixel width and height.
 */
package us.evsavo.common.a;

import android.app.Activity;
import android.util.DisplayMetrics;

public class AdSize {

  private static float density = 0.0f;

  private static AdBannerSize bannerSize = AdBannerSize.ADSIZE_UNIT_320;

  private static boolean isSmallScreen = false;

  private static boolean isLandscape = false;

  private static int screenWidth  =0;

  private static int screenHeight=0;

  public static boolean isTablet  = false;

  public enum AdBannerSize {
	  ADSIZE_UNIT_320, ADSIZE_UNIT_468, ADSIZE_UNIT_728
  }

  public static float getDensity() {
	  return density;
  }

  public static int getScreenWidth() {
	  return screenWidth;
  }

  private static void setBannerSize(AdBannerSize bannerSize) {
	  AdSize.bannerSize = bannerSize;
  }

  public static AdBannerSize getBannerSize() {
	  return bannerSize;
  }

  private static void setDensity(float density) {
	  AdSize.density = density;
  }

  public static void measureScreen(Activity activity) {
	  DisplayMetrics dm = activity.getResources().getDisplayMetrics();
	  float density = activity.getResources().getDisplayMetrics().density;
	  setDensity(density);
	  screenWidth = dm.widthPixels;
	  screenHeight = dm.heightPixels;

	  // Width in dp picks the banner class. For example, 1080 px at density 3.0 is 360 dp, class
	  // 320, and 800 px at 1.0 is class 728. Below 320 dp it falls back to 320.
	  int widthDp = (int) (screenWidth / density);
	  if (widthDp >= 320 && widthDp < 468) {
		  setBannerSize(AdBannerSize.ADSIZE_UNIT_320);
	  } else if (widthDp >= 468 && widthDp < 728) {
		  setBannerSize(AdBannerSize.ADSIZE_UNIT_468);
	  } else if (widthDp >= 728) {
		  setBannerSize(AdBannerSize.ADSIZE_UNIT_728);
	  } else {
		  setBannerSize(AdBannerSize.ADSIZE_UNIT_320);
	  }

	// Only an exact 240x320 screen, in either orientation, sets the flag. Nothing here sets it
	// back to false.
	if (screenWidth == 240 && screenHeight == 320) 
	  isSmallScreen = true;

	if (screenHeight == 240 && screenWidth == 320) 
	  isSmallScreen = true;


	// A square screen counts as portrait.
	if (screenWidth > screenHeight) 
	  isLandscape = true;
	else
	  isLandscape = false;
	
	DisplayMetrics dm2 = new DisplayMetrics(); 
	activity.getWindowManager().getDefaultDisplay().getMetrics(dm2);
	// Diagonal in inches, taking density*160 as dots per inch. For example, 1280x800 at density
	// 1.0 gives about 1509 px, or about 9.4 inches, so tablet.
	double diagonalPixels = Math.sqrt(Math.pow(dm2.widthPixels, 2) + Math.pow(dm2.heightPixels, 2));
	double screenSize = diagonalPixels / (160 * dm2.density);
	isTablet = screenSize > 7.0 ? true : false;
  }

  public static boolean isSmallScreen() {
	  return isSmallScreen;
  }

  /**
   * Returns {type, width px, height px}. The type is 0 for class 468, 1 for 728 and 2 for 320.
   * Portrait uses the full screen width, and landscape uses a fixed dp width. For example, class
   * 468 in landscape at density 2 gives {0, 640, 100}.
   */
  public static int[] getBannerLayout() {
	  int[] params = { 0, 0, 0 };
	  if ((AdSize.getBannerSize() == AdSize.AdBannerSize.ADSIZE_UNIT_468)) {
		  if ((AdSize.isLandscape())) {
			  params[1] = (int) (320.0F * AdSize.getDensity());
			  params[2] = (int) (50.0F * AdSize.getDensity());
		  } else {
			  params[1] = AdSize.getScreenWidth();
			  params[2] = (int) (60.0F * AdSize.getDensity());
		  }
		  params[0] = 0;
	  } else if ((AdSize.getBannerSize() == AdSize.AdBannerSize.ADSIZE_UNIT_728)) {
		  if ((AdSize.isLandscape())) {
			  params[1] = (int) (400.0F * AdSize.getDensity());
			  params[2] = (int) (72.0F * AdSize.getDensity());
		  } else {
			  params[1] = AdSize.getScreenWidth();
			  params[2] = (int) (72.0F * AdSize.getDensity());
		  }
		  params[0] = 1;
	  } else {
		  if ((AdSize.isLandscape())) {
			  params[1] = (int) (320.0F * AdSize.getDensity());
			  params[2] = (int) (50.0F * AdSize.getDensity());
		  } else {
			  params[1] = AdSize.getScreenWidth();
			  params[2] = (int) (50.0F * AdSize.getDensity());
		  }
		  params[0] = 2;
	  }
	  return params;
  }

  /**
   * Compares raw pixels, not dp, and accepts at least 480x800 in either orientation.
   */
  public static boolean isLargeScreen() {

	  if (((AdSize.getScreenWidth() >= 480) && (AdSize.getScreenHeight() >= 800))
			  || ((AdSize.getScreenWidth() >= 800) && (AdSize
					  .getScreenHeight() >= 480))) {
		  return true;
	  } else {
		  return false;
	  }
  }

  public static int getScreenHeight() {
	  return screenHeight;
  }

  public static boolean isLandscape() {
	  return isLandscape;
  }
}
