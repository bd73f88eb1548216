/*
 * Shows one InMobi native ad as a fixed-size view. The constructor inflates a square (320x217) or
 * long (320x100) layout, sizes its parts and starts a load. When a load succeeds, the listener
 * parses the ad's JSON content and fills the title and call-to-action. It also fetches the icon
 * and screenshot images through an app cache and makes both the view and its button open the
 * landing URL. placeAd scales and moves this view to fit a target rectangle, turning it for types
 * other than SQUARE and LONG, while placeAdIn adds the separate container to a parent. Three flags
 * coordinate loading, and isAdReady and reloadIfPending start new requests based on them.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import us.evsavo.common.MyApplication;
import us.evsavo.common.a.AdSize;
import us.evsavo.common.a.NativeClass;

public class NativeAdView extends RelativeLayout {
	private Activity activity = null;
	private RelativeLayout adContainer = null;
	private RelativeLayout adView = null;
	/**
	 * Base size in pixels given to the inflated layout; placeAd always lays the view out at this
	 * size and reaches the requested size only through scale and translation.
	 */
	private int adWidth = 0;
	private int adHeight = 0;
	
	private boolean adLoaded = false;
	/**
	 * Starts true because the constructor issues the first load; while it is true, isAdReady will
	 * not start another request, and each load callback clears it.
	 */
	private boolean loadPending = true;
	/**
	 * Set by placeAd and consumed by reloadIfPending, which reloads only when a placement happened
	 * since its last call.
	 */
	private boolean layoutPending = false;
	
	private InMobiNative nativeAd = null;
	
	/**
	 * URLs of the most recently bound ad; image callbacks compare their URL against these so a
	 * late download from an earlier ad is not shown.
	 */
	private String iconUrl = null;
	private String mediaUrl = null;
	
	public NativeAdView(Activity activity) {
		super(activity);
		this.activity = activity;
		AdsInitializer.init(activity);
		adContainer = new RelativeLayout(this.activity);
		adContainer.setBackgroundColor(AdConfig.backgroundColor);
		
		//根据类型设置尺寸
		if(AdConfig.nativeType == NativeClass.SQUARE || 
				AdConfig.nativeType == NativeClass.SQUARE_ROTATION) {
			adWidth = 320;
			adHeight = 217;
		} else {
			adWidth = 320;
			adHeight = 100;
		}
		
		//加载布局文件
		LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is looked up by name, with the square one serving both square types; it is
		// inflated without a root and gets its size only from the params passed to addView below.
		adView = (RelativeLayout) inflater.inflate(
				AdNetworkSwitch.getLayoutId(this.activity, 
						AdConfig.nativeType == NativeClass.SQUARE || 
						AdConfig.nativeType == NativeClass.SQUARE_ROTATION ? 
								"evsavo_native_unit" : "evsavo_native_unit_long"),
				null);
		//设置大小
		RelativeLayout.LayoutParams vLayoutParam =
                new RelativeLayout.LayoutParams(adWidth, adHeight);
		vLayoutParam.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(adView, vLayoutParam);
		
		//调整长宽比
		if(AdConfig.nativeType == NativeClass.SQUARE ||
				AdConfig.nativeType == NativeClass.SQUARE_ROTATION) {
			LinearLayout layout = (LinearLayout) adView.findViewById(
					AdNetworkSwitch.getViewId(this.activity, "nativeLyTx"));
			LinearLayout.LayoutParams layoutParams = 
					(LinearLayout.LayoutParams)layout.getLayoutParams();
			// The text row and the square icon take a fifth of the height: 217/5 = 43 pixels with
			// integer division.
			layoutParams.height = adHeight/5;
			layout.setLayoutParams(layoutParams);
			ImageView imageView = (ImageView) adView.findViewById(
					AdNetworkSwitch.getViewId(this.activity, "nativeAdIcon"));
			LinearLayout.LayoutParams imgLayoutParams = 
					(LinearLayout.LayoutParams)imageView.getLayoutParams();
			imgLayoutParams.width  = adHeight/5;
			imgLayoutParams.height = adHeight/5;
			imageView.setLayoutParams(imgLayoutParams);
			layout = (LinearLayout) adView.findViewById(
					AdNetworkSwitch.getViewId(this.activity, "lyTx"));
			layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
			// Multiplying before dividing keeps the result at 320*3/5 = 192; 3/5 alone would be 0
			// in integer arithmetic.
			layoutParams.width = adWidth * 3/5;
			layout.setLayoutParams(layoutParams);
		} else {
			ImageView imageView = (ImageView) adView.findViewById(
					AdNetworkSwitch.getViewId(this.activity, "nativeAdIcon"));
			LinearLayout.LayoutParams imgLayoutParams = 
					(LinearLayout.LayoutParams)imageView.getLayoutParams();
			imgLayoutParams.width = 77;
			imgLayoutParams.height = 77;
			imageView.setLayoutParams(imgLayoutParams);
			
			imageView = (ImageView) adView.findViewById(
					AdNetworkSwitch.getViewId(this.activity, "nativeAdMedia"));
			imgLayoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
			imgLayoutParams.width = 148;
			imgLayoutParams.height = 77;
			imageView.setLayoutParams(imgLayoutParams);
			
			Button btn = (Button) adView.findViewById(
					AdNetworkSwitch.getViewId(this.activity, "nativeAdCallToAction"));
			LinearLayout.LayoutParams btnLayoutParams =
					(LinearLayout.LayoutParams) btn.getLayoutParams();
			btnLayoutParams.width = 83;
			btnLayoutParams.height = 77;
			btn.setLayoutParams(btnLayoutParams);
		}
		
		//初始化
		Long inMobiId = 0L;
		// If the fourth configured InMobi id is missing or not a number, the id stays 0 and the ad
		// is still created and loaded.
		try {
			inMobiId = Long.parseLong(AdConfig.inmobiIds[3]);
		} catch(Exception e) {
			AdLogger.log("IM:ID is not Long type", "NativeAd");
		}
		// The listener drives the load flags: a failure clears loadPending and leaves adLoaded
		// false so the next isAdReady retries, while a success sets adLoaded and binds the content
		// at once.
		nativeAd = new InMobiNative(inMobiId, new InMobiNative.NativeAdListener() {
			@Override
			public void onAdDismissed(InMobiNative ad) {
			}

			@Override
			public void onAdDisplayed(InMobiNative ad) {
			}

			@Override
			public void onAdLoadFailed(InMobiNative ad,
					InMobiAdRequestStatus status) {
				AdLogger.log("IM: Load Failed!Meg="+status.getMessage(), "NativeAD:");
				loadPending = false;
			}

			@Override
			public void onAdLoadSucceeded(InMobiNative ad) {
				AdLogger.log("IM: Load Success", "NativeAD");
				loadPending = false;
				adLoaded = true;
				try {
					//同时绑定内容
					bindAdContent();
				} catch(Exception e) {
					// A parse or view error during binding marks the ad as not loaded, so
					// isAdReady requests a new one instead of reporting empty views as ready.
					adLoaded = false;
					e.printStackTrace();
				}
			}

			@Override
			public void onUserLeftApplication(InMobiNative ad) {
			}
			
		});
		
		//加载资源
		nativeAd.load();
		AdLogger.log("IM: Init Success", "NativeAD");
	}
	
	/**
	 * load picture
	 * @param view
	 * @param url
	 */
	private void loadImage(final ImageView view, final String url) {
		//先清空
		view.setBackgroundColor(Color.TRANSPARENT);
		// Images are cached in adCache under the app cache dir, named by the URL's hashCode (which
		// may be negative), so a URL is not downloaded again while its file exists.
		String path = activity.getCacheDir().getPath() + "/adCache/";
		if(!new File(path).exists())
			new File(path).mkdir();
		path += url.hashCode();
		final String finalPath = path;
		if(!new File(finalPath).exists()) {
			MyApplication.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					// Starts as 404 so that any exception while connecting falls into the branch
					// that discards the cache file.
					int code = HttpURLConnection.HTTP_NOT_FOUND;
					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection) new URL(url).openConnection();
				        conn.setConnectTimeout(10000);
				        conn.setReadTimeout(10000);
				        conn.setUseCaches(false);
				        code = conn.getResponseCode();
					} catch (Exception e) {
					}
			        if(code == HttpURLConnection.HTTP_OK) {
			        	InputStream in = null;
			        	FileOutputStream fos = null;
			        	try {
			        		//下载这个文件
			        		in = conn.getInputStream();
			        		int len;
			        		byte[] buffer = new byte[1024];
			        		fos = new FileOutputStream(finalPath);
			        		while((len = in.read(buffer) ) != -1) {
			        			fos.write(buffer, 0, len);
			        		}
			        	} catch (Exception e) {
			        		e.printStackTrace();
			        		new File(finalPath).delete(); // a partial image is not kept
			        	} finally {
			        		try {
			        			fos.flush();
			        			fos.close();
			        			in.close();
			        			// Posting happens after the streams are closed, so the decode on
			        			// the UI thread reads the finished file.
			        			activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if(iconUrl.equalsIgnoreCase(url) || 
												mediaUrl.equalsIgnoreCase(url)) {
												// Both branches set the bitmap as the view's
												// background, not its image source; setBackground
												// needs API 16, and older systems use
												// setBackgroundDrawable.
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
													view.setBackground(AdNetworkSwitch.toDrawable(BitmapFactory.decodeFile(finalPath)));
												}
												else {
													view.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(finalPath)));
												}												
											} else {
												//已经被覆盖
											}
									}
				        			
				        		});
				        	AdLogger.log("IM: Down Img suc...", "NativeAD");
			        		} catch(Exception e) {
			        			e.printStackTrace();
			        		}
			        	}
			        } else {
			        	try {
			        		//如果存在，删除，以免不全
			        		if(new File(finalPath).exists())
			        			new File(finalPath).delete();
			        	} catch(Exception e) {
			        		e.printStackTrace();
			        	}
			        }
				}
			});
		} else {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(iconUrl.equalsIgnoreCase(url) || 
							mediaUrl.equalsIgnoreCase(url)) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							view.setBackground(AdNetworkSwitch.toDrawable(BitmapFactory.decodeFile(finalPath)));
						}
						else {
							view.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(finalPath)));
						}						
					}
					
				}
				
			});	
		}
	}
	
	/**
	 * bind content
	 */
	private void bindAdContent() throws JSONException {
		//parser
		JSONObject adContents = null; 
		JSONObject iconContent = null;
		JSONObject snapshotContent = null;
		String landingurl = null;
		String title = null;
		String cta = null;
		try {
			// The content must be a JSON string with icon.url, screenshots.url, landingURL, title
			// and cta; a missing key throws JSONException, which reaches onAdLoadSucceeded and
			// clears adLoaded.
			adContents = new JSONObject((String)nativeAd.getAdContent());
			iconContent = adContents.getJSONObject("icon");
			snapshotContent = adContents.getJSONObject("screenshots");
			landingurl = adContents.getString("landingURL");
			title = adContents.getString("title");
			cta = adContents.getString("cta");
			this.iconUrl = iconContent.getString("url");
			this.mediaUrl = snapshotContent.getString("url");
			ImageView iconView = (ImageView)adView.findViewById(
					AdNetworkSwitch.getViewId(activity, "nativeAdIcon"));
			ImageView bgView = (ImageView)adView.findViewById(
					AdNetworkSwitch.getViewId(activity, "nativeAdMedia"));
			TextView titleView = (TextView)adView.findViewById(
					AdNetworkSwitch.getViewId(activity, "nativeAdTitle"));
			Button ctaBtn = (Button)adView.findViewById(
					AdNetworkSwitch.getViewId(activity, "nativeAdCallToAction"));
			//load pic
			loadImage(iconView, this.iconUrl);
			loadImage(bgView, this.mediaUrl);
			//set text
			titleView.setText(title);
			ctaBtn.setText(cta);
			//set click action
			final String finalLandingUrl = landingurl;
			// Both the whole view and the call-to-action button report the click to the ad object
			// and then open the landing URL with an ACTION_VIEW intent.
			this.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					nativeAd.reportAdClick(null);
					//goto open new activity
					Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(finalLandingUrl));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}
				
			});
			ctaBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					nativeAd.reportAdClick(null);
					//goto open new activity
					Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(finalLandingUrl));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}
			});
			//bind
			InMobiNative.bind(this, nativeAd);
		} catch(Throwable e) {
			throw e;
		}
	}
	
	/**
	 * After a placeAd call this resets the flags and starts a new load; it clears layoutPending
	 * either way, so a second call without a new placement does nothing.
	 */
	public void reloadIfPending() {
		if(layoutPending) {
			AdLogger.log("IM: Load in Dismiss...", "NativeAD");
			loadPending = true;
			adLoaded = false;
			nativeAd.load();
		}
		layoutPending = false;
	}
	
	public void placeAd(int width, int height, int x, int y) {
		layoutPending = true;
		// A value of -1 for any argument takes a default: the full screen size and a centred
		// position. The other native types are turned 90 degrees, so their defaults use screen
		// height as width and screen width as height.
		if(AdConfig.nativeType == NativeClass.SQUARE ||
				AdConfig.nativeType == NativeClass.LONG) {
			if(width == -1)
				width = AdSize.getScreenWidth();
			if(height == -1)
				height = AdSize.getScreenHeight();
			if(x == -1)
				x = (AdSize.getScreenWidth() - width)/2;
			if(y == -1)
				y = (AdSize.getScreenHeight() - height)/2;
		} else {
			if(width == -1) 
				width = AdSize.getScreenHeight();
			if(height == -1) 
				height = AdSize.getScreenWidth();
			if(x == -1)
				x = (AdSize.getScreenHeight() - width)/2;
			if(y == -1)
				y = (AdSize.getScreenWidth() - height)/2;
		}
		//设置宽高为adView宽高,再缩放到需要的大小
		LayoutParams params = (LayoutParams) this.getLayoutParams();
		// The view must already have RelativeLayout params from a parent, since they are read and
		// cast here; its layout size is always reset to the base size.
		params.width = adWidth;
		params.height = adHeight;
		this.setLayoutParams(params);
		
		float aspectRatio = adWidth * 1.0f/(adHeight *1.0f);
		float targetRatio = width *1.0f /(height*1.0f);
		float scaleX = 1.0f;
		float scaleY = 1.0f;
		// Fits by the tighter side, keeping aspect ratio. 320x100 into 640x400: targetRatio = 1.6 <
		// 3.2, so scaleX = 2, scaleY = 640/3.2/100 = 2.
		if(aspectRatio < targetRatio) {
			scaleY = height*1.0f/adHeight;
			scaleX = aspectRatio * height/adWidth;
		} else {
			scaleX = width*1.0f/adWidth;
			scaleY = width/aspectRatio/adHeight;
		}
		
		this.setScaleX(scaleX);
		this.setScaleY(scaleY);
		// Scaling pivots on the view's centre by default, so translating by x minus half the size
		// difference moves that centre to the target's centre. Long type, 1080-wide target at x =
		// 0: deltaX = (320-1080)/2 = -380, a shift of 380 that takes the centre from 160 to 540
		// when the view starts at the parent's left edge.
		float deltaX = (float)(adWidth - width)/2;
		float deltaY = (float) (adHeight - height)/2;
		if(AdConfig.nativeType == NativeClass.SQUARE ||
				AdConfig.nativeType == NativeClass.LONG) {
			setTranslationX(x - deltaX);
			// y is negated, so a larger y moves the ad up.
			setTranslationY(-(y - deltaY));
		} else {
			float offset = (width-height)/2;
			setTranslationX(y - deltaX - offset);
			setTranslationY(x - deltaY + offset);
			setRotation(90.0f);
		}
	}
	
	public void placeAdIn(int width, int height, int x, int y, RelativeLayout parent) {
		// Adds adContainer, not this view, to the given parent, using the same -1 defaults as
		// placeAd; a view can have only one parent, so calling this again without removing the
		// container throws.
		if(AdConfig.nativeType == NativeClass.SQUARE ||
				AdConfig.nativeType == NativeClass.LONG) {
			if(width == -1)
				width = AdSize.getScreenWidth();
			if(height == -1)
				height = AdSize.getScreenHeight();
			if(x == -1)
				x = (AdSize.getScreenWidth() - width)/2;
			if(y == -1)
				y = (AdSize.getScreenHeight() - height)/2;
			
			RelativeLayout.LayoutParams params = 
					new RelativeLayout.LayoutParams(width, height);
			// Aligned to the parent's bottom-left, so x is a left margin and y is measured up from
			// the bottom.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.leftMargin = x;
			params.bottomMargin = y;
			parent.addView(adContainer, params);
		} else {
			if(width == -1)
				width = AdSize.getScreenHeight();
			if(height == -1)
				height = AdSize.getScreenWidth();
			if(x == -1)
				x = (AdSize.getScreenHeight() - width)/2;
			if(y == -1)
				y = (AdSize.getScreenWidth() - height)/2;
			
			RelativeLayout.LayoutParams params = 
					new RelativeLayout.LayoutParams(height, width);
			parent.addView(adContainer, params);
			adContainer.setTranslationX(y);
			adContainer.setTranslationY(x);
		}
	}
	
	public boolean isAdReady() {
		// Starts a new load only when nothing is loaded and no request is outstanding; it returns
		// the state from before that load, so a call after a failure returns false.
		if(!adLoaded && !loadPending) {
			AdLogger.log("IM: Load in Ready...", "NativeAD");
			loadPending = true;
			adLoaded = false;
			nativeAd.load();
		}
		return adLoaded;
	}

	public void pause() {
		if(nativeAd != null)
			nativeAd.pause();
	}
	
	public void resume() {
		if(nativeAd != null)
			nativeAd.resume();
	}
}
