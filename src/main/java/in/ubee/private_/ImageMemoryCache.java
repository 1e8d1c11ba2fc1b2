package in.ubee.private_;

import android.graphics.Bitmap;
import android.view.View;

import app.cache.Cache;
import app.cache.LruCache;

/**
 * Memory cache of downloaded ad images, by url; the eldest image goes once it holds too many.
 */
public final class ImageMemoryCache {

	private static final int MAX_IMAGES = 30;

	private static ImageMemoryCache instance;

	private final Cache<Bitmap> cache = new LruCache<Bitmap>(MAX_IMAGES);

	public static synchronized ImageMemoryCache getInstance() {
		if (instance == null) {
			instance = new ImageMemoryCache();
		}
		return instance;
	}

	public synchronized Bitmap get(String url) {
		return url == null ? null : cache.getResource(url);
	}

	/**
	 * Keeps the bitmap for the url and returns the one the view should show.
	 */
	public synchronized Bitmap cache(String url, Bitmap bitmap, View view) {
		cache.putResource(url, bitmap);
		return bitmap;
	}
}
