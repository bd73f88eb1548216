/*
 * Holds an ImageView that shows a picture from a URL. It looks first in the AdNetworkSwitch bitmap
 * cache, under a name hashed from the URL's last path segment. On a miss it downloads on a new
 * thread into a file under AppApplication.BITMAPCACHE, decodes it there, and posts the result to a
 * Handler. The Handler sets the bitmap and saves it to the cache. AppApplication.queueMap holds
 * the in-flight URLs, so a repeat request is skipped while one download runs. The url field
 * remembers what is shown, so calling again with the same URL does nothing.
 */
package us.evsavo.common.a.d.w;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.ads.AdNetworkSwitch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import us.evsavo.common.AppApplication;

public class MyView  extends ImageView {
	private String url = null;
	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	

	}
	public MyView(Context context) {
		super(context);
	}
	public MyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Clearing url means a later setImageUrl call always reloads.
		url = null;
		super.setImageBitmap(bm);
	}

	public void setImageBitmap(Bitmap bm,String url) {
		this.url = url;
		super.setImageBitmap(bm);
	}

	public void setImageUrl(Context context, String url){
		if(this.url == null || !this.url.equals(url)){
			if(url !=null){
				String cacheName = "img-"+url.hashCode();
				int index = url.lastIndexOf('/');
				if(index>0){
					cacheName = "img-"+url.substring(index+1).hashCode();
				}
				Bitmap bp = null;
				try {
					bp = AdNetworkSwitch.loadBitmap(cacheName);
				} catch (Exception e) {
					e.printStackTrace();
				}	
				if(bp!=null){
					setImageBitmap(bp, url);
				}else{
					if(!AppApplication.queueMap.containsKey("img-"+url.hashCode())){//避免同一url重复下载			
							// Runs on the calling thread. A failed download leaves msg.obj null,
							// and nothing changes.
							Handler handler = new Handler(){
								@Override
								public void handleMessage(Message msg) {
									ImageResult result = (ImageResult) msg.obj;
									if(result!=null){
										Bitmap bp = result.bitmap;
										if(bp!=null){
											setImageBitmap(bp, url);
											AdNetworkSwitch.saveBitmap(result.url, bp);
										}
									}
								}
								
							};
							Message msg = handler.obtainMessage();
					        new Thread(new ImageDownloader(msg,url)).start();						
						
					}
				}
			}
		}
	}

	/**
	 * Each run sends its Message exactly once, from finally, whether the download works or fails.
	 */
	class ImageDownloader implements Runnable {
		private Message msg;
		private String url;
		public ImageDownloader(Message msg,String url){
			this.msg = msg;
			this.url = url;
		}

		@Override
		public void run() {
			InputStream in = null;
			HttpURLConnection connection =null;
			FileOutputStream out =null;
			Bitmap bp = null;
			String cacheName = "";
			try{
				// The URL is marked before connecting and cleared in finally, so a failed download
				// does not block later tries.
				AppApplication.queueMap.put("img-"+url.hashCode(), true);
				connection = (HttpURLConnection)new URL(url).openConnection();
				in = connection.getInputStream();
				// Here the name stays empty when there is no '/' past index 0, unlike setImageUrl,
				// which falls back to the whole-URL hash.
				int index = url.lastIndexOf('/');
				if(index>0){
					cacheName = "img-"+url.substring(index+1).hashCode();
				}
				// The file name hashes cacheName again; the handler saves the bitmap under cacheName,
				// the name setImageUrl looks up.
				out = new FileOutputStream(AppApplication.BITMAPCACHE+File.separator+"img-"+cacheName.hashCode());
				byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                	out.write(buffer, 0 , len);
                }
                out.flush();
                out.close();
                in.close();
                try {
					bp = BitmapFactory.decodeFile(AppApplication.BITMAPCACHE+File.separator+"img-"+cacheName.hashCode());
				} catch (Exception e) {
					// A return still runs finally, so the handler gets the message with obj unset.
					return;
				}
                ImageResult result = new ImageResult();
                result.bitmap = bp;
                // The cache name is carried back in url; the view keeps the source url.
                result.url = cacheName;
                msg.obj = result;
			}catch(Exception e){
				return;
			}finally{
				try {
					if(out!=null) out.close();
					if(in!=null) in.close();
				} catch (Exception e) {
				}
				if(connection!=null){
					connection.disconnect();
					connection = null;
				}
				msg.getTarget().sendMessage(msg);
				AppApplication.queueMap.remove("img-"+url.hashCode());
			}
		}

		
	
	}
	
	/**
	 * Carries the decoded bitmap and its cache name from the worker thread to the Handler.
	 */
	class ImageResult {
		Bitmap bitmap;
		String url;
	}
	
	
	
}
