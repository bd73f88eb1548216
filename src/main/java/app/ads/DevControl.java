/*
 * Reads remote configuration through UMGameAgent to decide whether to promote another app, and
 * opens that app's Google Play page. checkDevControl parses the "dev_ctrl" parameter and keeps the
 * first listed package that is not installed. checkProDevControl does the same for the single
 * package under "dev_pro_ctrl". The chosen packages live in static fields, so each opener does
 * nothing until its matching check has run and returned true.
 */
package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

public class DevControl {
	/**
	 * Package chosen by checkDevControl; reset to null at the start of every check.
	 */
	private static String targetPackage = null;
	private static String proTargetPackage = null;

	public static void openMarketPage (Context context) {
        if(!TextUtils.isEmpty(targetPackage)) {
	        try {
	            if(isMarketInstalled(context)) {
	                Uri uri = Uri.parse("market://details?id=" + targetPackage);
	                Intent gpMarket = new Intent(Intent.ACTION_VIEW, uri);
	                // Setting the component makes the intent explicit, so only the Play Store
	                // app's launch activity receives the link.
	                final ComponentName cn = context.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent();
	                gpMarket.setComponent(cn);
	                gpMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(gpMarket);
	            }else {
	                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + targetPackage);
	                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
	                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(viewIntent);
	            }
	        }catch (Exception e) {
	            e.printStackTrace();
	        }
        }
    }

	/**
	 * Example: "{exe=on}{dev=a.b,c.d}" with a.b installed and c.d absent stores c.d and returns
	 * true; if both are installed it returns false with targetPackage null.
	 */
	public static boolean checkDevControl(Context context) {
		targetPackage = null;

		String devString = UMGameAgent.getConfigParams(context, "dev_ctrl");

	    // config is a sequence of {key=value} entries
	    Map<String,String> pairs = new HashMap<>();
	    if(devString != null && !"".equals(devString.trim())) {
		        devString = devString.trim();
		        int start, end;
		        // Each pass takes the text between the first '{' and the first '}', then drops
		        // everything up to that '}'. The loop stops once a '}' comes before the next '{',
		        // so "}{exe=on}" yields no pairs.
		        while((start = devString.indexOf('{')) >= 0 && (end = devString.indexOf('}')) > start) {
			        String field = devString.substring(start+1, end);
			        // Fields with no '=' or with '=' first are skipped; the key ends at the first
			        // '=', so a value may contain '='. A repeated key keeps its last value.
			        if(!TextUtils.isEmpty(field) && field.indexOf("=") > 0) {
				        int pairIndex = field.indexOf("=");
				        String key = field.substring(0, pairIndex).trim();
				        String value = field.substring(pairIndex+1).trim();
				        pairs.put(key, value);
			        }
			        devString = devString.substring(end+1);
		        }
	        }

	    if(pairs.size() > 0 && !TextUtils.isEmpty(pairs.get("exe")) &&
			    !TextUtils.isEmpty(pairs.get("dev"))) {
		    String enable = pairs.get("exe");
		    // Enabled by "true" or "on" in any case, or a positive integer; "0", "-3" or a number
		    // too large for int leave it off.
		    if(enable.equalsIgnoreCase("true") || enable.equalsIgnoreCase("on")
				    || (isInteger(enable) && Integer.parseInt(enable) > 0)) {
			    // pick the first listed package that is not installed
			    String[] clickPkgs = pairs.get("dev").split(",");
			    // getPackageInfo throws when a package is absent, so the catch marks the first
			    // missing entry. Entries are used exactly as split, without trimming.
			    for(String pkg : clickPkgs) {
				    try {
					    context.getPackageManager().getPackageInfo(pkg, 0);
				    }catch(Exception e) {
					    targetPackage = pkg;
					    break;
				    }
			    }

			    if(!TextUtils.isEmpty(targetPackage))
				    return true;
		    }
	    }
		return false;
	}

	/**
	 * Out-of-range values such as "3000000000" make parseInt throw, so they count as non-integers.
	 */
	private static boolean isInteger(String str) {
		boolean ret = true;
		try {
			Integer.parseInt(str);
		}catch(NumberFormatException e) {
			ret = false;
		}
		return ret;
	}

	public static void openProMarketPage (Context context) {
        if(!TextUtils.isEmpty(proTargetPackage)) {
	        try {
	            if(isMarketInstalled(context)) {
	                Uri uri = Uri.parse("market://details?id=" + proTargetPackage);
	                Intent gpMarket = new Intent(Intent.ACTION_VIEW, uri);
	                final ComponentName cn = context.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent();
	                gpMarket.setComponent(cn);
	                gpMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(gpMarket);
	            }else {
	                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + proTargetPackage);
	                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
	                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(viewIntent);
        		}
        	}catch (Exception e) {
            	e.printStackTrace();
        	}
        }
    }

	/**
	 * An installed "dev_pro" package clears proTargetPackage and falls through to false; only a
	 * missing one returns true.
	 */
	public static boolean checkProDevControl(Context context) {
	    proTargetPackage = null;

	    String devString = UMGameAgent.getConfigParams(context, "dev_pro_ctrl");
	    // config is a sequence of {key=value} entries
	    Map<String,String> pairs = new HashMap<>();
	    if(devString != null && !"".equals(devString.trim())) {
		    devString = devString.trim();
		    int start, end;
		    while((start = devString.indexOf('{')) >= 0 && (end = devString.indexOf('}')) > start) {
			    String field = devString.substring(start+1, end);
			    if(!TextUtils.isEmpty(field) && field.indexOf("=") > 0) {
				    int pairIndex = field.indexOf("=");
				    String key = field.substring(0, pairIndex).trim();
				    String value = field.substring(pairIndex+1).trim();
				    pairs.put(key, value);
			    }
			    devString = devString.substring(end+1);
		    }
	    }

	    if(pairs.size() > 0 && !TextUtils.isEmpty(pairs.get("exe")) &&
			    !TextUtils.isEmpty(pairs.get("dev_pro"))) {
		    String enable = pairs.get("exe");
		    if(enable.equalsIgnoreCase("true") || enable.equalsIgnoreCase("on")
				    || (isInteger(enable) && Integer.parseInt(enable) > 0)) {
			    proTargetPackage = pairs.get("dev_pro");
				try {
					context.getPackageManager().getPackageInfo(proTargetPackage, 0);
					proTargetPackage = null;
				}catch(Exception e) {
					if(!TextUtils.isEmpty(proTargetPackage))
						return true;
				}
		    }
	    }

		return false;
	}

	/**
	 * getPackageInfo throws when the Play Store package is absent, leaving pi null and the result
	 * false.
	 */
	private static boolean isMarketInstalled(Context context) {
		PackageInfo pi = null;
        try {
            pi = context.getPackageManager()
            .getPackageInfo("com.android.vending",0);
        }catch (Exception e) {
            e.printStackTrace();
        }

        if(pi == null){
            return false;
        }
        return true;
	}
}
