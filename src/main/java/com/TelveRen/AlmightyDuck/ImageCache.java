package com.TelveRen.AlmightyDuck;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decoded asset pictures of this process, bounded to an eighth of its memory.
 */
public final class ImageCache {
	private static ImageCache instance;

	private final LruCache<String, BitmapDrawable> cache;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private ImageCache() {
		cache = new LruCache<String, BitmapDrawable>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
			@Override
			protected int sizeOf(String path, BitmapDrawable drawable) {
				return drawable.getBitmap().getByteCount();
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * @return The cached drawable of the asset at path, or null after starting task to load it
	 */
	public BitmapDrawable loadDrawable(String path, ThumbnailTask task) {
		BitmapDrawable drawable = cache.get(path);
		if (drawable == null) {
			executor.execute(task);
		}
		return drawable;
	}

	void put(String path, BitmapDrawable drawable) {
		cache.put(path, drawable);
	}
}
