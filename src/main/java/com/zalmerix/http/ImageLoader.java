/*
 * Wraps Volley's image loader so that every instance shares one request queue and one bitmap
 * cache, which the first constructor call creates. Later instances only build a new loader over
 * that pair.
 */
package com.zalmerix.http;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Loads images from URLs into ImageViews through Volley's image loader, keeping the bitmaps in
 * the shared MyImgCache.
 */
public class ImageLoader {

	private static RequestQueue queue;
	private static MyImgCache cache;
	private com.android.volley.toolbox.ImageLoader loader;

	public ImageLoader(Context context) {
		// Locking on the class means the null check and both assignments run only once, even if
		// two threads construct an instance at the same time. The application context keeps the
		// static queue from holding on to an Activity.
		synchronized (ImageLoader.class) {
			if (queue == null) {
				queue = Volley.newRequestQueue(context.getApplicationContext());
				cache = new MyImgCache();
			}
		}
		loader = new com.android.volley.toolbox.ImageLoader(queue, cache);
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		// Resource ids of 0 mean no placeholder or error image is set. The view gets the bitmap
		// from the cache, or once the request finishes.
		loader.get(url, com.android.volley.toolbox.ImageLoader.getImageListener(
				imageView, 0, 0));
	}
}
