/*
 * Creates the shared ImageLoader lazily on the first getImageLoader call and returns the same one
 * after that. The request queue uses NoCache, so bitmaps live only in the LruCache held by the
 * loader.
 */
package com.rennenor.smsmessages.app;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;

/**
 * One Volley ImageLoader for the process, with a small in-memory bitmap cache.
 */
public class VolleyManager {

	private static ImageLoader imageLoader;

	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			// Started at once so requests queued through the loader run without further setup.
			RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
			queue.start();
			// sizeOf is not overridden, so the LruCache counts entries and keeps at most 20
			// bitmaps whatever their size.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
			imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}
}
