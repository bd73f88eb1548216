/*
 * Keeps the app's ad and promotion state in memory and on disk. On start it reads remote
 * online-config parameters through UMGameAgent and decides whether a zip of ad content must be
 * downloaded. On a worker pool it unpacks that zip and parses config.json into two list pairs
 * (splash items with splash ads, push items with notifications) plus a game list, then fills
 * static AdConfig fields in initUmeng. Within each pair, entries match by list position, so every
 * filter, removal and sort has to act on both lists of a pair the same way. Callers pick an entry
 * by weighted random draw through currentSplash or currentNotification once AdConfig.splashReady
 * or pushReady is set.
 */
package us.evsavo.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import app.ads.LanguageUtils;
import app.ads.AdItem;
import app.ads.AppEntry;
import app.ads.AppConfiguration;
import app.ads.AdNetworkSwitch;
import app.ads.ConfigParser;
import app.ads.AdConfig;
import app.ads.GameListParser;
import app.ads.SplashListParser;
import app.ads.PushNotification;
import app.ads.PushParser;
import app.ads.AdManager2;
import app.ads.FileDownloader;
import app.ads.SplashAd;
import app.ads.SplashParser;
import app.ads.AdLogger;

import com.umeng.analytics.game.UMGameAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * onCreate stores the instance in the static app field, so getInstance returns null until the
 * framework has created the application.
 */
public class MyApplication extends Application {  
    /**
     * Set in onCreate before initItems runs, because initItems and the config callback read the
     * stored zip version and file list from it; getConfiguration returns null before that.
     */
    public AppConfiguration configuration;  
    private static MyApplication app;
    /**
     * Five worker threads run the zip download, config parsing and image downloads posted through
     * submit; onTerminate shuts the pool down.
     */
    private ExecutorService executors = Executors.newFixedThreadPool(5);  
    
    /**
     * Set by the online-config callback when the server zip version differs from the stored one;
     * deleteZip removes the previous zip's files only while this is true.
     */
    private boolean deleteOldZip = false;
    
    /**
     * Per-entry weight, tag and country data; position i describes the SplashAd at position i of
     * splash.
     */
    protected List<AdItem> splashItems = Collections.synchronizedList(new ArrayList<AdItem>());
    
    /**
     * Parsed splash ads, aligned by position with splashItems; "empty" placeholders keep the
     * alignment when a config file fails to parse.
     */
    protected List<SplashAd> splash = Collections.synchronizedList(new ArrayList<SplashAd>());
    
    /**
     * Per-entry weight, tag and country data; position i describes the PushNotification at
     * position i of push.
     */
    protected List<AdItem> pushItems = Collections.synchronizedList(new ArrayList<AdItem>());
    
    /**
     * Parsed notifications, aligned by position with pushItems in the same way as splash with
     * splashItems.
     */
    protected List<PushNotification> push = Collections.synchronizedList(new ArrayList<PushNotification>());
    
    /**
     * Game entries parsed from the file named by the last path segment of AdConfig.moreUrl;
     * replaced as a whole on each parse.
     */
    protected List<AppEntry> gameItems = Collections.synchronizedList(new ArrayList<AppEntry>());
    
    /**
     * The ready flags are static, so each new instance clears them; parseZipDir sets splashReady
     * after filtering and pushReady after the first full parse.
     */
    public MyApplication() {
    	AdConfig.splashReady = false;
    	AdConfig.pushReady = false;
    	AdConfig.gameReady = false;
    }
    
    /**
     * 过滤本地已经安装的包
     */
    private void filterInstallPackages(int type) {
    	// Type 0 cleans the splash pair and type 1 the push pair; any other value changes nothing.
    	if(type == 0) {
    		//过滤安装包
    		synchronized(splashItems) {
	    		Iterator<AdItem> ait = splashItems.iterator();
	    		while(ait.hasNext()) {
	    			AdItem item = ait.next();
	    			try {
	    				// getPackageInfo throws when the package is not installed, and the catch
	    				// skips that entry, so only entries whose package is installed are
	    				// removed.
	    				getPackageManager().getPackageInfo(item.packageName, 0);
	    				ait.remove();
	    			} catch (Exception e) {
	    			}
	    		}
    		}
    		
    		// The ads are checked on their own packageName; parseZipDir copies the same name onto
    		// the matching item, so both passes remove the same positions.
    		synchronized(splash) {
	    		Iterator<SplashAd> ait = splash.iterator();
	    		while(ait.hasNext()) {
	    			SplashAd ad = ait.next();
	    			try {
	    				getPackageManager().getPackageInfo(ad.packageName, 0);
	    				ait.remove();
	    			} catch (Exception e) {
	    			}
	    		}
    		}
    		
    		// Both locks are held, splashItems first, so the two iterators below cannot see a list
    		// changed by another thread halfway through.
    		synchronized(splashItems) {
	    		synchronized(splash) {
	    			//列出的包中任一已安装则移除该广告(未安装时会抛出异常)
	    			Iterator<SplashAd> its = splash.iterator();
	    			Iterator<AdItem> itis = splashItems.iterator();
	    			// Advancing both iterators together keeps them on the same position, so
	    			// removing through each drops one whole pair.
	    			while(its.hasNext() && itis.hasNext()) {
	    				SplashAd ad = its.next();
	    				itis.next();
	    				if(ad.excludePackages != null) {
		    				for(int i = 0; i < ad.excludePackages.length; i++) {
								if(!TextUtils.isEmpty(ad.excludePackages[i])) {
									try {
			    						// getInstallerPackageName throws IllegalArgumentException
			    						// for a package that is not installed; a normal return
			    						// means it is installed, so the pair is dropped and no
			    						// further exclude entries are checked for it.
			    						getPackageManager().getInstallerPackageName(ad.excludePackages[i]);
			    						its.remove();
			    						itis.remove();
			    						break;
			    					} catch (Exception e) {
			    					}
								}
		    				}
	    				}
	    			}
	    		}
    		}
    	} else if(type == 1) {
    		// Same installed-package removal as the splash branch, applied to the push pair.
    		synchronized(pushItems) {
	    		Iterator<AdItem> ait = pushItems.iterator();
	    		while(ait.hasNext()) {
	    			AdItem item = ait.next();
	    			try {
	    				getPackageManager().getPackageInfo(item.packageName, 0);
	    				ait.remove();
	    			} catch (Exception e) {
	    			}
	    		}
    		}
    		
    		synchronized(push) {
    			Iterator<PushNotification> ait = push.iterator();
	    		while(ait.hasNext()) {
	    			PushNotification notification = ait.next();
	    			try {
	    				getPackageManager().getPackageInfo(notification.packageName, 0);
	    				ait.remove();
	    			} catch (Exception e) {
	    			}
	    		}
    		}
    		
    		for(int i = 0; i < pushItems.size(); i++) {
				AdItem item = pushItems.get(i);
				if(item != null) {
				}
			}
    		
    		for(int i = 0; i < push.size(); i++) {
				PushNotification notification = push.get(i);
				if(notification != null) {
				}
			}
    		
    	}
    }
    
    /**
     * Draws a notification from filtered copies that leave out every entry whose packageName is in
     * packages; the shared lists are not changed, and the result is null when nothing is left.
     */
    private PushNotification filterNotPushPackages(List<String> packages) {
    	PushNotification notification = null;
    	int index = -1;
    	
    	List<AdItem> tmpItems = new ArrayList<AdItem>();
    	for(AdItem item : pushItems) {
    		boolean filter = false;
    		
    		// Every name in packages is compared even after a match; a null packageName never
    		// matches, so such entries are kept.
    		for(String pkg : packages) {
    			if(item.packageName != null) {
    				if(item.packageName.equals(pkg)) {
        				filter = true;
        			}
    			}
    		}
    		
    		if(!filter) {
    			tmpItems.add(item);
    		}
    	}
    	
    	List<PushNotification> tmpPushes = new ArrayList<PushNotification>();
    	for(PushNotification push0 : push) {
    		boolean filter = false;
    		
    		for(String pkg : packages) {
    			if(push0.packageName != null) {
    				if(push0.packageName.equals(pkg)) {
        				filter = true;
        			}
    			}
    		}
    		
    		if(!filter) {
    			tmpPushes.add(push0);
    		}
    	}
		
    	// Weighted draw: sum the weights, scale a random fraction of the sum, then take the first
    	// entry whose running total reaches it. Example: weights 1, 4, 5 give a sum of 10; a
    	// fraction of 0.35 gives slot 3.5; running totals 1 and 5 stop at index 1.
    	double all = 0;
    	for(int i = 0; i < tmpItems.size(); i++) {
			AdItem item = tmpItems.get(i);
			all += item.weight;
		}
    	
    	// When every weight is zero the slot is 0 and the first entry is chosen; when tmpItems is
    	// empty the index stays -1 and null is returned.
    	double slot = all * ((new Random()).nextDouble());
    	index = -1;
    	all = 0;
    	Iterator<AdItem> ait = tmpItems.iterator();
    	while(ait.hasNext()) {
    		AdItem adItem = ait.next();
    		index++;
    		all += adItem.weight;
    		if(all >= slot) {
    			break;
    		}
    	}
    	
    	// The index chosen among the items is used on tmpPushes by position; the bounds check
    	// returns null when the filtered copies differ in length.
    	if(index >= 0 && index < tmpPushes.size()) {
    		PushNotification push0 = tmpPushes.get(index);
    		// "empty" marks a placeholder whose config did not parse, so it is reported as no
    		// notification.
    		if("empty".equals(push0.packageName)) {
    			push0 = null;
    		}
    		
			notification = push0;
		}
    	
	    return notification;
	}
    
    /**
     * Returns null before onCreate has run.
     */
    public static MyApplication getInstance() {  
        return app;  
    }

	/**
	 * Reads the en_server section. In China it uses cn_server instead, but only when that
	 * section's use_gp is "true", "on" or "1"; otherwise it falls back to en_server. Returns that
	 * section's "version" value, or null.
	 */
	private String getNewZipVersion() {
		Map<String, String> enConfig = ConfigParser.parseConfig(UMGameAgent.getConfigParams(this, "en_server"));
		Map<String, String> config = enConfig;
		boolean use = false;
		if(LanguageUtils.getInstance().isChina()) {
			config = ConfigParser.parseConfig(UMGameAgent.getConfigParams(this, "cn_server"));
			
			String useGp = config.get("use_gp");
			if(useGp != null) {
				if("true".equals(useGp) || "on".equals(useGp) || "1".equals(useGp)) {
					use = true;
				}
			}
			
			if(!use) {
				config = enConfig;
			}
		}
		
		String version = null;
		if(config != null) {
			version = config.get("version");
		}
		
		return version;
	}

	/**
	 * Counts matching pairs across both arrays after trimming, ignoring case. Example: {"a","b"}
	 * against {"B","c","b"} gives 2, since "b" matches both "B" and "b". Any exception, such as a
	 * null array or element, yields 0.
	 */
	private int hit(String[] tagArray, String[] tagArray2) {
		int hit = 0;
		try {
			String tag = null;
			String tmp = null;
			for(int i = 0; i < tagArray.length; i++) {
				tag = (tmp = tagArray[i].trim());
				for(int j = 0; j < tagArray2.length; j++) {
					tmp = tagArray2[j].trim();
					if(tag.equalsIgnoreCase(tmp)) {
						hit++;
					}
				}
			}
		} catch (Exception e) {
			hit = 0;
		}
		
		return hit;
	}

	/**
	 * A stored version of "0.0" means no zip has been unpacked; update stays true and nothing is
	 * loaded here, leaving the download to the online-config callback. Otherwise, when the server
	 * version is unknown or unchanged, the local files are loaded, but only when the application
	 * context is an AppApplication.
	 */
	private void initItems() {
		String ver = getConfiguration().getZipVersion();
		boolean update = true;
		if(!"0.0".equals(ver)) {
			String serverVer = getNewZipVersion();
			if(serverVer == null || ver.equals(serverVer)) {
				update = false;
			}
		}
		
		if(!update) {
			if(getApplicationContext() instanceof AppApplication) {
				((AppApplication) getApplicationContext()).initLocalFiles();
			}
		}
	}

	/**
	 * Picks the server section with the same rule as getNewZipVersion. With no zip URL it goes
	 * straight to initUmeng so the ad IDs still load; otherwise the download and unpacking run on
	 * the pool.
	 */
	public void autoDownZip() {
		Map<String, String> enConfig = ConfigParser.parseConfig(UMGameAgent.getConfigParams(this, "en_server"));
		Map<String, String> config = enConfig;
		boolean use = false;
		if(LanguageUtils.getInstance().isChina()) {
			config = ConfigParser.parseConfig(UMGameAgent.getConfigParams(this, "cn_server"));
			
			String useGp = config.get("use_gp");
			if(useGp != null) {
				if("true".equals(useGp) || "on".equals(useGp) || "1".equals(useGp)) {
					use = true;
				}
			}
			
			if(!use) {
				config = enConfig;
			}
		}
		
		String zipUrl = null;
		String zipVersion = null;
		if(config != null) {
			zipUrl = config.get("zip");
			zipVersion = config.get("version");
			
			if(TextUtils.isEmpty(zipUrl)) {
				initUmeng(MyApplication.getInstance());
			} else {
				final String zipVer = zipVersion;
				final String url = zipUrl;
				//发送异步请求
				this.submit(new Runnable() {
					
					@Override
					public void run() {
						try {
							String path = null;
							// On success the archive is then read from the app's files directory
							// under the fixed name zipdata.zip.
							if(FileDownloader.getInstance().download(url, null)) {
								path = "zipdata.zip";
							}
							if(!TextUtils.isEmpty(path)) {
								File file = MyApplication.this.getFileStreamPath(path);
								// Old files are removed only when the new archive is not empty,
								// and only if deleteOldZip is set, so a failed download leaves the
								// previous content in place.
								if(file.length() > 0) {
									deleteZip();
								}
								
								// unzip returns the names of the extracted files, which are stored
								// below so deleteZip and initLocalFiles can find them later; the
								// archive itself is deleted.
								String zipFiles = AdNetworkSwitch.unzip(file, MyApplication.this.getFilesDir());
								file.delete();
								
								// The version and file list are saved only when config.json was
								// extracted, so after a bad archive the stored version still
								// differs from the server's on the next config callback.
								file = new File(MyApplication.this.getFilesDir(), "config.json");
								if(file.exists()) {
									MyApplication.this.getConfiguration().setZipVersion(zipVer); //保存版本号
									MyApplication.this.getConfiguration().setZipFiles(zipFiles);
									
									MyApplication.this.parseZipDir("config.json", true);
								} else {
									initUmeng(MyApplication.getInstance());
								}
							}
						} catch (Exception e) {
							// Any failure in download or unpacking still loads the ad IDs from
							// online config.
							initUmeng(MyApplication.getInstance());
						}
					}
				});
			}
		}
	}
	
	/**
	 * Removes installed packages and blocked countries from the shared push lists (permanent
	 * removal), then does the same weighted draw as filterNotPushPackages. Example: weights 2, 3,
	 * 5 with slot 6.2 give running totals 2, 5, 10 and pick index 2.
	 */
	public PushNotification currentNotification() {
		PushNotification notification = null;
		int index = -1;
		
		if(pushItems != null && pushItems.size() > 0) {
			//过滤包
			filterInstallPackages(1);
			//过滤国家
			filterCountriesPush();
			
		    double all = 0;
		    for(int i = 0; i < pushItems.size(); i++) {
				AdItem item = pushItems.get(i);
				all += item.weight;
			}
		    
		    double slot = all * ((new Random()).nextDouble());
		    index = -1;
	    	all = 0;
	    	
			// The sum is taken before the lock; the walk that turns the slot into an index runs
			// under the pushItems lock.
			synchronized(pushItems) {
				Iterator<AdItem> ait = pushItems.iterator();
				while(ait.hasNext()) {
					AdItem adItem = ait.next();
					index++;
					all += adItem.weight;
					if(all >= slot) {
						break;
					}
				}
			}
			
			// The chosen index is used on push by position, relying on both lists having lost the
			// same entries.
			if(index >= 0 && index < push.size()) {
				PushNotification push = this.push.get(index);
				if("empty".equals(push.packageName)) {
					push = null;
				}
				
				notification = push;
			}
		}
		
	    return notification;
	}
	
	/**
	 * Applies the same in-place filters, then draws from copies that leave out the given packages.
	 */
	public PushNotification currentNotification(List<String> packages) {
		PushNotification notification = null;
		
		if(pushItems != null && pushItems.size() > 0) {
			//过滤包
			filterInstallPackages(1);
			//过滤国家
			filterCountriesPush();
			//过滤掉传入列表中的包
			notification = filterNotPushPackages(packages);
		}
		
		return notification;
	}

	/**
	 * Drops pairs whose package is now installed, then draws by integer weight. Example: weights
	 * 3, 2, 5 give totals 3, 5, 10; a slot of 4 lies in (3, 5] and returns index 1, a slot of 2
	 * returns index 0, and a slot of 10 returns index 2.
	 */
	public SplashAd currentSplash() {
		SplashAd ad = null;
		
		if(splashItems != null && splashItems.size() > 0) {
			//再次检测是否安装
			int len = splashItems.size();
			List<Integer> skipList = new ArrayList<Integer>();
			for(int i = 0; i < len; i++) {
				AdItem item = splashItems.get(i);
				String pkg = item.packageName;
				
				ApplicationInfo info = null;
	    		try {
	    			// getApplicationInfo throws for a package that is not installed, leaving info
	    			// null so the entry is kept.
	    			info = getApplicationContext().getPackageManager().getApplicationInfo(pkg, 0);
	    		} catch (Exception e) {
	    		}
	    		
	    		if(info != null) {
	    			skipList.add(i);
	    		}
			}
			
			//从后往前移除,避免下标错位
			for(int i = skipList.size() - 1; i >= 0; i--) {
				int skip = skipList.get(i);
				// skip is an int, so List.remove(int) removes by position; the same position is
				// removed from splash to keep the pair aligned.
				this.splashItems.remove(skip);
				this.splash.remove(skip);
			}
			
		    int all = 0;
		    int len1 = splashItems.size();
		    int[] allList = new int[len1];
		    for(int i = 0; i < len1; i++) {
				AdItem item = splashItems.get(i);
				all += item.weight;
				allList[i] = all;
			}
		    if(all <= 0) { // no item left, or no weight to draw from
		    	return ad;
		    }
		    
		    Random random = new Random();
		    // nextInt(all) + 1 gives a slot from 1 to all inclusive, matching the running totals
		    // stored in allList.
		    int slot = random.nextInt(all) + 1;
		    for(int j = 0; j < len1; j++) {
		    	if(j == 0 && slot <= splashItems.get(j).weight) {
		    		return this.splash.get(j);
		    	}
		    	if(j < len1 - 1 && slot > allList[j] && slot <= allList[j + 1]) {
		    		return this.splash.get(j + 1);
		    	}
		    }
		    
		    // Reached only when no interval matched; picks a position uniformly and returns its ad
		    // only if it is not a placeholder and its tags are set, else null.
		    int index = random.nextInt(len1);
			SplashAd ad0 = this.splash.get(index);
			if("empty".equals(ad0.packageName)) {
				ad0 = null;
			} else {
				if(ad0.tags != null) {
					ad = ad0;
				}
			}
		}
		
		return ad;
	}
    
	/**
	 * Deletes each name in the stored comma-separated file list from the files directory, and only
	 * while deleteOldZip is true; missing files and per-file errors are skipped.
	 */
	public void deleteZip() {
		if(deleteOldZip) {
			String files = getConfiguration().getZipFiles();
			if(files != null) {
				String[] fileArray = files.split(",");
				for(int i = 0; i < fileArray.length; i++) {
					String fileName = fileArray[i];
					try {
						File file = new File(this.getFilesDir(), fileName);
						if(file.exists()) {
							file.delete();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	/**
	 * Each image is cached under a name built from the hash of the URL's last path segment.
	 * Example: a URL ending in "/img/a.png" gives "img-" plus the hash of "a.png", so equal file
	 * names from different hosts share one cache path. With no '/' after the first character, the
	 * whole URL is hashed. An existing file skips the download.
	 */
	public void downloadResources(String url) {
		if(url != null && url.trim().length() != 0) {
			String path = AppApplication.BITMAPCACHE + File.separator + "img-" + url.hashCode();
			int lastIndexOf = url.lastIndexOf('/');
			if(lastIndexOf > 0) {
				String file = url.substring(lastIndexOf + 1);
				path = AppApplication.BITMAPCACHE + File.separator + "img-" + file.hashCode();
			}
			
			if(!new File(path).exists()) {
				final String target = path;
				submit(new Runnable() {
					
					@Override
					public void run() {
						try {
							String path = target;
							if(!FileDownloader.getInstance().download(url, target)) {
								path = null;
							}
							if(!TextUtils.isEmpty(path)) {
								File file = new File(path);
								// A zero-length result is deleted, so the next call downloads
								// again, since existence is the only cache check.
								if(file.length() != 0) {
									file.renameTo(new File(target));
								} else if(file.exists()) {
									file.delete();
								}
							}
						} catch (Exception e) {
						}
					}
				});
			}
		}
	}
	
	/**
	 * A non-empty white list takes priority: an entry is removed unless one list value equals the
	 * default locale string (such as "en_US") ignoring case. The black list is consulted only when
	 * the white list is empty, and removes the entry on a match. Example: white "zh_CN,zh_TW" with
	 * locale "en_US" removes the entry.
	 */
	public void filterCountriesPush() {
		synchronized(pushItems) {
			Iterator<AdItem> ait = pushItems.iterator();
			while(ait.hasNext()) {
				AdItem item = ait.next();
				
				String white = item.whiteCountries;
				boolean skip = false;
				if(!TextUtils.isEmpty(white)) {
					String[] whites = white.split(",");
					boolean filter = true;
					String locale = Locale.getDefault().toString();
					for(String wht : whites) {
						if(!TextUtils.isEmpty(wht)) {
							if(wht.equalsIgnoreCase(locale)) {
								filter = false;
							}	
						}
					}
					
					if(filter) {
						skip = true;
					}
				} else {
					//黑名单过滤
					String black = item.blackCountries;
					if(!TextUtils.isEmpty(black)) {
						String[] blacks = black.split(",");
						boolean filter = false;
						String locale = Locale.getDefault().toString();
						for(String blk : blacks) {
							if(!TextUtils.isEmpty(blk)) {
								if(blk.equalsIgnoreCase(locale)) {
									filter = true;
								}	
							}
						}
						
						if(filter) {
							skip = true;
						}
					}
				}
				
				if(skip) {
					ait.remove();
				}
			}
		}
		
		// parseZipDir copies each item's country lists onto its notification, so this pass gives
		// the same verdict at each position as the pass above.
		synchronized(push) {
			Iterator<PushNotification> ait = push.iterator();
			while(ait.hasNext()) {
				PushNotification notification = ait.next();
				boolean skip = false;
				
				String white = notification.whiteCountries;
				if(!TextUtils.isEmpty(white)) {
					String[] whites = white.split(",");
					boolean filter = true;
					String locale = Locale.getDefault().toString();
					for(String wht : whites) {
						if(!TextUtils.isEmpty(wht)) {
							if(wht.equalsIgnoreCase(locale)) {
								filter = false;
							}	
						}
					}
					
					if(filter) {
						skip = true;
					}
				} else {
					//黑名单过滤
					String black = notification.blackCountries;
					if(!TextUtils.isEmpty(black)) {
						String[] blacks = black.split(",");
						boolean filter = false;
						String locale = Locale.getDefault().toString();
						for(String blk : blacks) {
							if(!TextUtils.isEmpty(blk)) {
								if(blk.equalsIgnoreCase(locale)) {
									filter = true;
								}	
							}
						}
						
						if(filter) {
							skip = true;
						}
					}
				}
				
				if(skip) {
					ait.remove();
				}
			}
		}
	}
	
	/**
	 * Same white-then-black locale rules as filterCountriesPush, applied to the splash pair.
	 */
	public void filterCountriesSplash() {
		synchronized(splashItems) {
			Iterator<AdItem> ait = splashItems.iterator();
			while(ait.hasNext()) {
				AdItem item = ait.next();
				
				String white = item.whiteCountries;
				boolean skip = false;
				if(!TextUtils.isEmpty(white)) {
					String[] whites = white.split(",");
					boolean filter = true;
					String locale = Locale.getDefault().toString();
					for(String wht : whites) {
						if(!TextUtils.isEmpty(wht)) {
							if(wht.equalsIgnoreCase(locale)) {
								filter = false;
							}	
						}
					}
					
					if(filter) {
						skip = true;
					}
				} else {
					//黑名单过滤
					String black = item.blackCountries;
					if(!TextUtils.isEmpty(black)) {
						String[] blacks = black.split(",");
						boolean filter = false;
						String locale = Locale.getDefault().toString();
						for(String blk : blacks) {
							if(!TextUtils.isEmpty(blk)) {
								if(blk.equalsIgnoreCase(locale)) {
									filter = true;
								}	
							}
						}
						
						if(filter) {
							skip = true;
						}
					}
				}
				
				if(skip) {
					ait.remove();
				}
			}
		}
		
		// Each ad carries its item's country lists, so both lists lose the same positions.
		synchronized(splash) {
			Iterator<SplashAd> ait = splash.iterator();
			while(ait.hasNext()) {
				SplashAd ad = ait.next();
				boolean skip = false;
				
				String white = ad.whiteCountries;
				if(!TextUtils.isEmpty(white)) {
					String[] whites = white.split(",");
					boolean filter = true;
					String locale = Locale.getDefault().toString();
					for(String wht : whites) {
						if(!TextUtils.isEmpty(wht)) {
							if(wht.equalsIgnoreCase(locale)) {
								filter = false;
							}	
						}
					}
					
					if(filter) {
						skip = true;
					}
				} else {
					//黑名单过滤
					String black = ad.blackCountries;
					if(!TextUtils.isEmpty(black)) {
						String[] blacks = black.split(",");
						boolean filter = false;
						String locale = Locale.getDefault().toString();
						for(String blk : blacks) {
							if(!TextUtils.isEmpty(blk)) {
								if(blk.equalsIgnoreCase(locale)) {
									filter = true;
								}	
							}
						}
						
						if(filter) {
							skip = true;
						}
					}
				}
				
				if(skip) {
					ait.remove();
				}
			}
		}
	}

	/**
	 * bannerSet "0" always uses banner_ctrl; "2" uses cn_b_ctrl in China and banner_ctrl
	 * elsewhere; any other value uses banner_ctrl for overseas users, cn_b_ctrl in China, and
	 * banner_ctrl otherwise. bannerSet comes from the "set" key of cn_b_ctrl in initUmeng.
	 */
	public Map<String, String> getBannerParams() {
		Map<String, String> params = null;
		if(AdConfig.bannerSet.equalsIgnoreCase("0")) {
			params = AdNetworkSwitch.getCtrlMap(this, "banner_ctrl");
		} else if(AdConfig.bannerSet.equalsIgnoreCase("2")) {
			params = (LanguageUtils.getInstance().isChina() ? AdNetworkSwitch.getCtrlMap(this, "cn_b_ctrl") : AdNetworkSwitch.getCtrlMap(this, "banner_ctrl"));
		} else {
			if(LanguageUtils.getInstance().isOverseas()) {
				params = AdNetworkSwitch.getCtrlMap(this, "banner_ctrl");
			} else {
				if(LanguageUtils.getInstance().isChina()) {
					params = AdNetworkSwitch.getCtrlMap(this, "cn_b_ctrl");
				} else {
					params = AdNetworkSwitch.getCtrlMap(this, "banner_ctrl");
				}
			}
		}
		
		return params;
	}

	public AppConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Same selection as getBannerParams, using ngsSet with the ngs_ctrl and cn_ngs_ctrl sections.
	 */
	public Map<String, String> getGameAdParams() {
		Map<String, String> params = null;
		if(AdConfig.ngsSet.equalsIgnoreCase("0")) {
			params = AdNetworkSwitch.getCtrlMap(this, "ngs_ctrl");
		} else if(AdConfig.ngsSet.equalsIgnoreCase("2")) {
			params = (LanguageUtils.getInstance().isChina() ? AdNetworkSwitch.getCtrlMap(this, "cn_ngs_ctrl") : AdNetworkSwitch.getCtrlMap(this, "ngs_ctrl"));
		} else {
			if(LanguageUtils.getInstance().isOverseas()) {
				params = AdNetworkSwitch.getCtrlMap(this, "ngs_ctrl");
			} else {
				if(LanguageUtils.getInstance().isChina()) {
					params = AdNetworkSwitch.getCtrlMap(this, "cn_ngs_ctrl");
				} else {
					params = AdNetworkSwitch.getCtrlMap(this, "ngs_ctrl");
				}
			}
		}
		
		return params;
	}
	
	/**
	 * Reads a file from the app's files directory and joins its lines with no separator between
	 * them. An empty path, a missing file or any read error returns "", because json is assigned
	 * only after the whole file has been read.
	 */
	public String getJsonString(String path) {
		String json = "";
		if(TextUtils.isEmpty(path)) {
			return json;
		}
		
		File file = this.getFileStreamPath(path);
    	if(file != null) {
    		try {
        		Scanner scanner = new Scanner(file, "UTF-8");
                StringBuilder sb = new StringBuilder();
                while(scanner.hasNextLine()) {
                    sb.append(scanner.nextLine());
                }
                json = sb.toString(); 
                scanner.close();
        	} catch (Exception e) {
    		}
    	}
		
		return json;
	}
	
	/**
	 * Returns the first ad whose packageName equals pkg, or null.
	 */
	public SplashAd getSplash(String pkg) {
		SplashAd ad = null;
		
		if(splash != null && splash.size() > 0) {
			Iterator<SplashAd> ait = splash.iterator();
			while(ait.hasNext()) {
				SplashAd ad0 = ait.next();
				if(ad0.packageName.equals(pkg)) {
					ad = ad0;
					break;
				}
			}
		}
		
		return ad;
	}
	
	/**
	 * When any file in the stored list is missing, deletes the rest and downloads the zip again;
	 * when all are present, or no list is stored, config.json is parsed from disk.
	 */
	public void initLocalFiles() {
		String files = this.getConfiguration().getZipFiles();
		boolean missing = false;
		if(files != null) {
			String[] fileArray = files.split(",");
			for(int i = 0; i < fileArray.length; i++) {
				String fileName = fileArray[i];
				try {
					File file = new File(this.getFilesDir(), fileName);
					if(!file.exists()) {
						missing = true;
					}
				} catch (Exception e) {
				}
			}
		}
		
		if(missing) {
			if(files != null) {
				String[] fileArray = files.split(",");
				for(int i = 0; i < fileArray.length; i++) {
					String fileName = fileArray[i];
					try {
						File file = new File(this.getFilesDir(), fileName);
						if(file.exists()) {
							file.delete();
						}
					} catch (Exception e) {
					}
				}
			}
			
			autoDownZip();
		} else {
			parseZipDir("config.json", false);
		}
	}

	/**
	 * synchronized so that calls from the download task and from the parse task cannot interleave
	 * their writes to AdConfig. Each field changes only when its key is present and non-empty,
	 * otherwise it keeps its previous value. ad_ids is read after cn_ad_ids, so for a key set in
	 * both, the ad_ids value is the one kept.
	 */
	public synchronized void initUmeng(Application app) {
        Map<String, String> adCtrl = ConfigParser.parseConfig(UMGameAgent.getConfigParams(app, "ad_ctrl"));
        if(adCtrl != null && adCtrl.size() > 0) {
        	String tag = adCtrl.get("tag");
        	if(tag != null) {
        		tag = tag.trim();
        		AdConfig.tags = TextUtils.split(tag, ",");
        	}
        	
        	String adDelay = adCtrl.get("ad_delay");
        	if(adDelay != null) {
        		try {
        			// The delay is configured in seconds and stored in milliseconds: "5" becomes
        			// 5000; a value that is not a number is ignored.
        			AdConfig.adDelay = Integer.parseInt(adDelay) * 1000;
				} catch (Exception e) {
				}
        	}
        	
        	String stickeez = adCtrl.get("stickeez");
        	if(stickeez != null) {
        		try {
        			// Any value other than "on" (in any case) turns the flag off.
        			AdConfig.stickeezOn = "on".equalsIgnoreCase(stickeez);
				} catch (Exception e) {
				}
        	}
        }
        
        Map<String, String> cnAdConfig = ConfigParser.parseConfig(UMGameAgent.getConfigParams(app, "cn_ad_ids"));
        if(cnAdConfig != null && cnAdConfig.size() > 0) {
        	String admobAppKey = cnAdConfig.get("admob");
        	if(!TextUtils.isEmpty(admobAppKey)) {
        		AdConfig.admobId = admobAppKey;
        	}
        	
        	String admobFullAppKey = cnAdConfig.get("admob_full");
        	if(!TextUtils.isEmpty(admobFullAppKey)) {
        		AdConfig.admobDefaultId = admobFullAppKey;
        	}
        	
        	String admobNAppKey = cnAdConfig.get("admob_n");
        	if(!TextUtils.isEmpty(admobNAppKey)) {
        		AdConfig.admobNId = admobNAppKey;
        	}
        	
        	String fbAppKey = cnAdConfig.get("fb");
        	if(!TextUtils.isEmpty(fbAppKey)) {
        		AdConfig.fbId = fbAppKey;
        	}
        	
        	String fbFullAppKey = cnAdConfig.get("fb_f");
        	if(!TextUtils.isEmpty(fbFullAppKey)) {
        		AdConfig.facebookDefaultId = fbFullAppKey;
        	}
        	
        	String fbNAppKey = cnAdConfig.get("fb_n");
        	if(!TextUtils.isEmpty(fbNAppKey)) {
        		AdConfig.fbNId = fbNAppKey;
        	}
        	
        	String chartAppKey = cnAdConfig.get("chartboost");
        	if(!TextUtils.isEmpty(chartAppKey)) {
        		AdConfig.chartboostIds = chartAppKey.split(",");
        	}
        	
        	String mqAppId = cnAdConfig.get("mq_appid");
        	if(!TextUtils.isEmpty(mqAppId)) {
        		AdConfig.mqAppId = mqAppId;
        	}
        	
        	String mqId = cnAdConfig.get("mq");
        	if(!TextUtils.isEmpty(mqId)) {
        		AdConfig.mqId = mqId;
        	}
        	
        	String mqFullId = cnAdConfig.get("mq_full");
        	if(!TextUtils.isEmpty(mqFullId)) {
        		AdConfig.mqPosId = mqFullId;
        	}
        	
        	String vungleId = cnAdConfig.get("vungle");
        	if(!TextUtils.isEmpty(vungleId)) {
        		AdConfig.vungleId = vungleId;
        	}
        	
        	String unityId = cnAdConfig.get("unity");
        	if(!TextUtils.isEmpty(unityId)) {
        		AdConfig.unityId = unityId;
        	}
        	
        	String inmobiId = cnAdConfig.get("inmobis");
        	if(!TextUtils.isEmpty(inmobiId)) {
        		AdConfig.inmobiIds = inmobiId.split(",");
        	}
        }
        
        Map<String, String> adConfig = ConfigParser.parseConfig(UMGameAgent.getConfigParams(app, "ad_ids"));
        if(adConfig != null && adConfig.size() > 0) {
        	String admobAppKey = adConfig.get("admob");
        	if(!TextUtils.isEmpty(admobAppKey)) {
        		AdConfig.admobId = admobAppKey;
        	}
        	
        	String admobFullAppKey = adConfig.get("admob_full");
        	if(!TextUtils.isEmpty(admobFullAppKey)) {
        		AdConfig.admobDefaultId = admobFullAppKey;
        	}
        	
        	String admobNAppKey = adConfig.get("admob_n");
        	if(!TextUtils.isEmpty(admobNAppKey)) {
        		AdConfig.admobNId = admobNAppKey;
        	}
        	
        	String fbAppKey = adConfig.get("fb");
        	if(!TextUtils.isEmpty(fbAppKey)) {
        		AdConfig.fbId = fbAppKey;
        	}
        	
        	String fbFullAppKey = adConfig.get("fb_f");
        	if(!TextUtils.isEmpty(fbFullAppKey)) {
        		AdConfig.facebookDefaultId = fbFullAppKey;
        	}
        	
        	String fbNAppKey = adConfig.get("fb_n");
        	if(!TextUtils.isEmpty(fbNAppKey)) {
        		AdConfig.fbNId = fbNAppKey;
        	}
        	
        	String chartAppKey = adConfig.get("chartboost");
        	if(!TextUtils.isEmpty(chartAppKey)) {
        		AdConfig.chartboostIds = chartAppKey.split(",");
        	}
        	
        	String mqAppId = adConfig.get("mq_appid");
        	if(!TextUtils.isEmpty(mqAppId)) {
        		AdConfig.mqAppId = mqAppId;
        	}
        	
        	String mqId = adConfig.get("mq");
        	if(!TextUtils.isEmpty(mqId)) {
        		AdConfig.mqId = mqId;
        	}
        	
        	String mqFullId = adConfig.get("mq_full");
        	if(!TextUtils.isEmpty(mqFullId)) {
        		AdConfig.mqPosId = mqFullId;
        	}
        	
        	String vungleId = adConfig.get("vungle");
        	if(!TextUtils.isEmpty(vungleId)) {
        		AdConfig.vungleId = vungleId;
        	}
        	
        	String unityId = adConfig.get("unity");
        	if(!TextUtils.isEmpty(unityId)) {
        		AdConfig.unityId = unityId;
        	}
        	
        	String inmobiId = adConfig.get("inmobis");
        	if(!TextUtils.isEmpty(inmobiId)) {
        		AdConfig.inmobiIds = inmobiId.split(",");
        	}
        }
        
        Map<String, String> opCtrl = ConfigParser.parseConfig(UMGameAgent.getConfigParams(app, "op_ctrl"));
        if(opCtrl != null && opCtrl.size() > 0) {
        	String myBanner = opCtrl.get("mybanner");
        	if(!TextUtils.isEmpty(myBanner)) {
        		AdConfig.myBannerUrl = myBanner;
        		// The banner image is also prefetched into the image cache.
        		downloadResources(myBanner);
        	}
        	
        	String exit = opCtrl.get("exit");
        	if(!TextUtils.isEmpty(exit)) {
        		AdConfig.exitType = exit;
        	}
        }
        
        Map<String, String> bannerCtrlCn = ConfigParser.parseConfig(UMGameAgent.getConfigParams(app, "cn_b_ctrl"));
        if(bannerCtrlCn != null && bannerCtrlCn.size() > 0) {
        	String bannerSet = bannerCtrlCn.get("set");
        	if(!TextUtils.isEmpty(bannerSet)) {
        		// Read later by getBannerParams to choose the control section.
        		AdConfig.bannerSet = bannerSet;
        	}
        }
        
        Map<String, String> gameAdCtrlCn = ConfigParser.parseConfig(UMGameAgent.getConfigParams(app, "cn_ngs_ctrl"));
        if(gameAdCtrlCn != null && gameAdCtrlCn.size() > 0) {
        	String ngsSet = gameAdCtrlCn.get("set");
        	if(!TextUtils.isEmpty(ngsSet)) {
        		AdConfig.ngsSet = ngsSet;
        	}
        }
        
        Map<String, String> bannerIds = ConfigParser.parseConfig(UMGameAgent.getConfigParams(app, "banner_ids"));
        if(bannerIds != null && bannerIds.size() > 0) {
        	String admob = bannerIds.get("admob");
        	if(!TextUtils.isEmpty(admob)) {
        		AdConfig.bannerAdmobIds = admob.split(",");
        	}
        	
        	String fb = bannerIds.get("fb");
        	if(!TextUtils.isEmpty(fb)) {
        		AdConfig.bannerFbIds = fb.split(",");
        	}
        }
        
        Map<String, String> ngsIds = ConfigParser.parseConfig(UMGameAgent.getConfigParams(app, "ngs_ids"));
        if(ngsIds != null && ngsIds.size() > 0) {
        	String admob = ngsIds.get("admob");
        	if(!TextUtils.isEmpty(admob)) {
        		AdConfig.admobIds = admob.split(",");
        	}
        	
        	String fb = ngsIds.get("fb");
        	if(!TextUtils.isEmpty(fb)) {
        		AdConfig.facebookIds = fb.split(",");
        	}
        }
	}
	
    /**
     * The order matters: the static instance and the configuration are set before initItems, which
     * reads the stored zip version and may start parsing on the pool.
     */
    @Override  
    public void onCreate() {  
        super.onCreate();  
        app = this;  
          
        configuration = new AppConfiguration(this.getApplicationContext()); //创建配置参数,方便其它地方使用
        
        Map<String, String> debug = ConfigParser.parseConfig(UMGameAgent.getConfigParams(this, "debug"));
        // Logging is enabled only for the exact value "ON".
        if(debug != null && "ON".equals(debug.get("debug"))) {
        	AdLogger.enable();
        }
        
        Map<String, String> config = ConfigParser.parseConfig(UMGameAgent.getConfigParams(this, "facebook"));
        String check = config.get("check");
        
        // A check value of "0" sets the flag without looking; otherwise the flag is set only when
        // the client package named below is installed, and keeps its prior value when it is not.
        if("0".equals(check)) {
        	AdConfig.facebookFlag = 1;
        } else {
        	 //检测faceboook
            try {
    			if(getPackageManager().getPackageInfo("com.facebook.katana", 0) != null) {
    				AdConfig.facebookFlag = 1;
    			}
    		} catch (Exception e) {
    			AdLogger.log("Facebook Client is Nof found!", "Facebook");
    		}
        }
        
        //第一次启动应用初始化，但第二次启动就可以从onlineConfigCallBack回调函数中获取更新
		initItems();
		// Runs on each delivery of online config. When the stored version is "0.0", or the
		// server's differs, the zip is fetched; in the second case the old files are also marked
		// for deletion. Example: stored "1.2" and server "1.3" set deleteOldZip and download; a
		// matching or missing server version does nothing.
		UMGameAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
			
			@Override
			public void onDataReceived(JSONObject object) {
				// Signals AdManager2's handler when it is waiting for config to arrive.
				if(AdManager2.initPending) {
					AdManager2.handler.sendEmptyMessage(121);
				}
				
				boolean update = true;
				String ver = getConfiguration().getZipVersion();
				deleteOldZip = false;
				if(!"0.0".equals(ver)) {
					String serverVer = getNewZipVersion();
					if(serverVer != null && !ver.equals(serverVer)) {
						deleteOldZip = true;
					} else {
						update = false;
					}
				}
				
				if(update) {
					//更新与重组数据
					autoDownZip();
				}
			}
		});
    }
    
	@Override
	public void onTerminate() {
		super.onTerminate();
		try {
			// After shutdown, queued tasks still run, but a later submit call throws
			// RejectedExecutionException.
			executors.shutdown();
		} catch (Exception e) {
		}
	}
    
	/**
	 * Runs in two pool tasks: the first parses the list file and reads the launch URL, then queues
	 * the second, which rebuilds the splash, game and push data. While the shared lists are
	 * cleared and refilled, readers may find fewer entries or none.
	 */
	public void parseZipDir(String filename, boolean fetch) {
		this.submit(new Runnable() {
			
			@Override
			public void run() {
				String json = MyApplication.this.getJsonString(filename);
				
				final SplashListParser listParser = new SplashListParser(json);
				listParser.parse();
				
				//读取启动页地址
				Map<String, String> opCtrl = ConfigParser.parseConfig(UMGameAgent.getConfigParams(MyApplication.this, "op_ctrl"));
		        if(opCtrl != null && opCtrl.size() > 0) {
		        	// The launch URL sets AdConfig.moreUrl, whose last path segment names the
		        	// local game-list file read further down.
		        	if(opCtrl.get("launch") != null) {
		        		AdConfig.moreUrl = opCtrl.get("launch");
		        	}
		        }
				
				MyApplication.this.submit(new Runnable() {
					
					@Override
					public void run() {
						//开始闪屏与插话处理
						MyApplication.this.splashItems.clear();
						MyApplication.this.splashItems.addAll(listParser.getSplashItems());
						
						MyApplication.this.splash.clear();
						// Each item names its own config file, which is read from the files
						// directory and parsed into the ad at the same position.
						int len = MyApplication.this.splashItems.size();
						for(int i = 0; i < len; i++) {
							try{
								AdItem item = MyApplication.this.splashItems.get(i);
								
								String splashJson = MyApplication.this.getJsonString(item.configFile);
								
								SplashParser splashParser = new SplashParser(splashJson);
								splashParser.parse();
								SplashAd ad = splashParser.getSplashAd();
								if(ad == null) { // missing or bad file: a placeholder keeps splash in step with splashItems
									ad = new SplashAd();
									ad.packageName = "empty";
								}
								
								if(ad != null) {
									// The item takes the ad's package name and tags, so the
									// install filtering and tag sorting of items follow the ad.
									item.packageName = ad.packageName;
								}
								
								if(ad != null) {
									item.tags = ad.tags;
								}
								
								// Copying the country lists makes filterCountriesSplash give the
								// same verdict for both entries of a pair.
								ad.whiteCountries = item.whiteCountries;
								ad.blackCountries = item.blackCountries;
								
								//下载资源图片
								if(!TextUtils.isEmpty(ad.imageUrl) && ad.imageUrl.startsWith("http://")) {
									MyApplication.this.downloadResources(ad.imageUrl);
								}
								
								MyApplication.this.splash.add(ad);
							} catch (Exception e){
							}
						}
						
						MyApplication.this.sortSplash(); //对闪屏与插屏进行混排后再进行黑名单与安装包过滤
						// sortSplash runs before the removals, so the weights scaled by tag hits
						// are what currentSplash later draws from.
						MyApplication.this.filterInstallPackages(0);
						MyApplication.this.filterCountriesSplash();
						// Set only after sorting and filtering, so readers that wait for it see a
						// finished splash pair.
						AdConfig.splashReady = true;
						
						//初始化moregame推荐列表
						if(!TextUtils.isEmpty(AdConfig.moreUrl)) {
							String moreFile = "apps.more";
							// Without a '/' the default name apps.more is used. Example: a URL
							// ending in "/list.json" reads list.json from the files directory.
							int indexOf = AdConfig.moreUrl.lastIndexOf("/");
							if(indexOf >= 0) {
								moreFile = AdConfig.moreUrl.substring(indexOf + 1);
							}
							
							String moreJson = MyApplication.this.getJsonString(moreFile);
							GameListParser gameListParser = new GameListParser(moreJson);
							gameListParser.parse();
							MyApplication.this.gameItems.clear();
							// The game list is replaced as a whole, and the icons are fetched on
							// the pool.
							MyApplication.this.gameItems.addAll(gameListParser.getGames());
							
							//下载所有icon图片
							int gameLen = MyApplication.this.gameItems.size();
							for(int i = 0; i < gameLen; i++) {
								AppEntry game = MyApplication.this.gameItems.get(i);
								if(!TextUtils.isEmpty(game.iconUrl) && game.iconUrl.startsWith("http://")) {
									MyApplication.this.downloadResources(game.iconUrl);
								}
							}
							
							//初始化应用数据
							if(MyApplication.this.getApplicationContext() instanceof AppApplication) {
								(((AppApplication) MyApplication.this.getApplicationContext())).initAppData(moreJson);
							}
						}
						
						//加载推送json
						MyApplication.this.pushItems.clear();
						// Push data is rebuilt the same way as splash data: cleared, refilled from
						// the list parser, then paired by position with parsed notifications.
						MyApplication.this.pushItems.addAll(listParser.getPushItems());
						
						MyApplication.this.push.clear();
						int pushLen = MyApplication.this.pushItems.size();
						for(int i = 0; i < pushLen; i++) {
							try {
								AdItem item = MyApplication.this.pushItems.get(i);
								
								String pushJson = MyApplication.this.getJsonString(item.configFile);
								PushParser pushParser = new PushParser(pushJson);
								pushParser.parse();
								
								PushNotification notification = pushParser.getPushNotification();
								if(notification == null) { // as for splash: keeps push in step with pushItems
									notification = new PushNotification();
									notification.packageName = "empty";
								}
								
								if(notification != null) {
									// As for splash, the item takes the notification's package
									// name and tags.
									item.packageName = notification.packageName;
								}
								
								if(notification != null) {
									item.tags = notification.tags;
								}
							
								// The same country lists on both entries keep filterCountriesPush
								// removing matching positions.
								notification.whiteCountries = item.whiteCountries;
								notification.blackCountries = item.blackCountries;
		
								//图片资源下载
								if(!TextUtils.isEmpty(notification.imageUrl) && notification.imageUrl.startsWith("http://")) {
									downloadResources(notification.imageUrl);
								}
								
								MyApplication.this.push.add(notification);
							} catch (Exception e) {
							}
						}
						
						//首次加载完成后初始化广告参数
						if(!AdConfig.pushReady) {
							// initUmeng runs here only after the first full parse; pushReady is
							// set after it, so the flag also means the ad IDs have been loaded.
							MyApplication.this.initUmeng(MyApplication.getInstance());
							AdConfig.pushReady = true;
						}
					}
				});
			}
		});
	}
	
	/**
	 * Runs only when AdConfig.tags is non-empty, and initUmeng fills it. Each item's weight is
	 * multiplied by its tag hits plus one, and the hit count is copied onto the ad at the same
	 * position. Example: weight 4 with 2 hits becomes 12.
	 */
	public void sortSplash() {
		//标签相关性排序
		String[] tagArray = AdConfig.tags;
		if(tagArray != null && tagArray.length > 0) {
				for(int j = 0; j < splashItems.size(); j++) {
					AdItem item = splashItems.get(j);
					item.tagHits = hit(AdConfig.tags, item.tags);
					splash.get(j).tagHits = item.tagHits;
					item.originalWeight = item.weight; //原始值
					item.weight = (item.tagHits + 1) * item.weight;
				}
			
			// Both lists are sorted by the same hit counts and Collections.sort is stable, so
			// entries with equal hits keep their order and each pair stays aligned.
			Collections.sort(splashItems, new Comparator<AdItem>() {

				@Override
				public int compare(AdItem lhs, AdItem rhs) {
					// The negated difference sorts by hits in descending order.
					return -(lhs.tagHits - rhs.tagHits);
				}
				
			});
			
			Collections.sort(splash, new Comparator<SplashAd>() {

				@Override
				public int compare(SplashAd lhs, SplashAd rhs) {
					return -(lhs.tagHits - rhs.tagHits);
				}
				
			});
		}
	}
    
    public void submit(Runnable runnable) {
        // Runs the task on the shared five-thread pool, so tasks submitted in turn may run
        // concurrently.
        executors.execute(runnable);  
    } 
}
