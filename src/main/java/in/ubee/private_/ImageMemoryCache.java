package in.ubee.private_;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;

/**
 * Memory cache of downloaded ad images, by url, bounded to an eighth of the heap.
 */
public final class ImageMemoryCache {

	private static ImageMemoryCache instance;

	private final LruCache<String, Bitmap> cache =
			new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};

	public static synchronized ImageMemoryCache getInstance() {
		if (instance == null) {
			instance = new ImageMemoryCache();
		}
		return instance;
	}

	public Bitmap get(String url) {
		return url == null ? null : cache.get(url);
	}

	/**
	 * Keeps the bitmap for the url and returns the one the view should show.
	 */
	public Bitmap cache(String url, Bitmap bitmap, View view) {
		cache.put(url, bitmap);
		return bitmap;
	}
}
