/*
 * Loads application icons from ResolveInfo objects on a lazily created pool of two threads. Each
 * result goes to an OnImageLoadListener on the thread that built this loader, through the Handler.
 * Icons are cached by package name behind soft references, so the garbage collector may clear them
 * under memory pressure. cancelTask stops the pool, and the next loadImage call creates a fresh
 * one.
 */
package com.ralnevia.wechatlock.util;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncImageLoader {
	
	//图标在子线程中加载，通过Handler把onImageLoad()回调放到创建本对象的线程（主线程）中执行。
	final Handler handler = new Handler();

	// The pool's threads read and fill it at the same time.
	private Map<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
	private ExecutorService mImageThreadPool = null;

	public interface OnImageLoadListener {
		public void onImageLoad(ImageView imageView, Integer t, Drawable drawable);
		public void onError(Integer t);
	}
	
	public ExecutorService getThreadPool() {  
		// 双重检查，延迟创建线程池
		if (mImageThreadPool == null) {
			synchronized (ExecutorService.class) {
				if (mImageThreadPool == null) {
					// Two threads limit how many icons load at once; further tasks wait in the
					// pool's queue.
					mImageThreadPool = Executors.newFixedThreadPool(2);
				}
			}  
		}  
		return mImageThreadPool;  
	}
	

	//由线程池开启一个线程加载应用图标，以packageName作为缓存的key
	//packageManager和resolveInfo由外部传递进来
	public void loadImage(final PackageManager packageManager,final ResolveInfo resolveInfo, final String packageName,final ImageView imageView, final Integer tag,final OnImageLoadListener listener) {
		getThreadPool().execute(new Runnable() {							//开启一个线程后，先尝试从缓存中获取图标
				
				@Override
				public void run() {
					Drawable drawable = null;
					if(imageCache.containsKey(packageName)) {				//缓存中存在此包名，取出图标；若已被回收则重新加载
						SoftReference<Drawable> softReference = imageCache.get(packageName);	
						drawable = softReference.get();
						// When the soft reference has been cleared, the icon is loaded again but
						// not put back into the cache, so later calls for this package reload it
						// too.
						if (drawable == null) {
							drawable = resolveInfo.loadIcon(packageManager);
						}
						Log.i("loaderTag", "---------loadImage()-----------imageCache.containsKey(packageName): " + packageName + ", drawable: " + drawable);
					} else {                                                                                    //缓存中没有，则加载图标并放入缓存
						Log.i("loaderTag", "---------loadImage()-----------imageCache.put(packageName: " + packageName); 
						drawable = resolveInfo.loadIcon(packageManager);
						imageCache.put(packageName, new SoftReference<Drawable>(drawable));
					}
					final Drawable d = drawable;
					handler.post(new Runnable(){	
						@Override
						public void run() {
							// imageView and tag are passed through unchanged so the listener can
							// match the icon to the request that asked for it.
							listener.onImageLoad(imageView, tag, d);
						}
					});
				}
		});
	}
	
	
	public synchronized void cancelTask() {    
		if (mImageThreadPool != null) {         
			// shutdownNow interrupts running loads and drops queued ones, and their listeners then
			// get no callback. Clearing the field lets getThreadPool build a new pool.
			mImageThreadPool.shutdownNow();    
			mImageThreadPool = null;    
		}    
	} 
}
