/*
 * Loads images either from the local download folder or over the network, naming cached files by
 * the last URL path segment. loadImageByUrlWithCache tags the view with the URL and shows a cached
 * file when present; otherwise LoadImageTask fetches it, and on success the bitmap goes to the
 * view that still carries that tag inside parentView, so recycled rows now bound to another URL
 * are left alone.
 */
package com.cyvirix.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.cyvirix.task.LoadImageTask;
import com.cyvirix.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageLoaderHelper {
	
	public static Bitmap getBitmapByFilename(String filename){
		String pathName = FileUtil.LOCAL_DOWNLOAD_PATH + filename;
		// decodeFile returns null when the file is missing or cannot be decoded.
		Bitmap b = BitmapFactory.decodeFile(pathName);
		return b;
	}
	
	public static boolean checkLocalImageExist(String urlname){
		return FileUtil.checkFileExist(urlname);
	}
	
	public static void loadImageByUrlWithCache(String url,ImageView imageView,View parentView){
		
		imageView.setTag(url);
		// "a/b/c.png" gives "c.png", so two URLs ending in the same file name share one cache
		// entry.
		String filename = url.substring(url.lastIndexOf('/') + 1);
		if(checkLocalImageExist(filename)){
			Bitmap bitmap = getBitmapByFilename(filename);
			imageView.setImageBitmap(bitmap);
		}else{
			LoadImageTask task = new LoadImageTask(new LoadImageTask.ImageCallback(){

				@Override
				public void imageLoaded(Bitmap result, String uri, boolean success) {
					
					if(success){
						if(parentView != null){
							// Looking the view up by tag lets a reused row skip a bitmap meant for
							// its old URL.
							ImageView iv =(ImageView) parentView.findViewWithTag(uri);
							if(iv != null){
								iv.setImageBitmap(result);
							}
						}else{
							// With no parent view the bitmap is set on the original view, whatever
							// URL it carries now.
							imageView.setImageBitmap(result);
						}
					}
				}});
				task.execute(url);
		}
	}
	
	
	
	/**
	 * Blocks on the network, so on Android it must run off the main thread; decodeStream returns
	 * null when the data is not an image.
	 */
	public static Bitmap loadImageFromUrl(String path) throws Exception{
        URL url = new URL(path);
        
        InputStream in = (InputStream)url.getContent();
        
        BufferedInputStream bis = new BufferedInputStream(in);
        Bitmap bitmap = BitmapFactory.decodeStream(bis);
        bis.close();
        return bitmap;
	}
	
}
