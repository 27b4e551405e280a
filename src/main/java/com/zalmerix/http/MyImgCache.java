/*
 * Keeps decoded bitmaps in memory for Volley's ImageLoader, keyed by image URL. Once the total
 * size passes a fifth of the heap limit, the least recently used bitmaps are evicted.
 */
package com.zalmerix.http;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 *用作图片缓存
 * 
 */
public class MyImgCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> cache;

	public MyImgCache() {
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1000);
		// For example, a 256,000,000-byte heap limit gives maxMemory 256000, so the cache holds up
		// to 51200 units.
		int mMemory = maxMemory / 5;
		if (cache == null) {
			// Sized in kilobytes, like mMemory.
			cache = new LruCache<String, Bitmap>(mMemory) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight() / 1000;
				}
			};
		}

	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);

	}

}
