/*
 * Reads the record of sent notifications from a properties file under AppApplication.CONFIG, where
 * each key is a send time in milliseconds and each value a notification id, and remembers the
 * newest send time. The file is rewritten on every read and emptied when its newest entry has aged
 * out.
 */
package app.ads;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import us.evsavo.common.AppApplication;

public class NotificationHistory {
	/**
	 * Set only by loadSentIds; it stays 0 when the file is missing.
	 */
	private long lastTimestamp = 0;
	private List<String> sentIds = new ArrayList<String>();
	public NotificationHistory(Context context) {
		sentIds = loadSentIds(context);
	}

	public long getLastTimestamp() {
		return lastTimestamp;
	}

	@SuppressWarnings("deprecation")
	public List<String> loadSentIds(Context context) {
		List<String> ret = new ArrayList<String>();
		File file = new File(AppApplication.CONFIG + File.separator
				+ "slen");
		try {
			if (file.exists()) {
				InputStream inputStream = new FileInputStream(file);
				Properties prop = new Properties();
				prop.load(inputStream);
				inputStream.close();
				Set<Object> keySet = prop.keySet();
				
				lastTimestamp = 0;
				if (keySet != null) {
					for (Object key : keySet) {
						try {
							// A key that is not a number is skipped for the time, but its value is
							// still returned.
							long time = Long.parseLong(key.toString());
							if (lastTimestamp < time) {
								lastTimestamp = time;
							}
						} catch (Exception e) {

						}
						ret.add(prop.getProperty(key.toString()));
					}
				}
				
				// 超过 10 天则清空记录
				if (System.currentTimeMillis() - lastTimestamp > 864000000L) {
					prop.clear();
					ret.clear();
				}
				FileOutputStream out = new FileOutputStream(file);
				prop.save(out, "");
				out.close();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return ret;
	}
	
}
