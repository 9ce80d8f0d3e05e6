package com.TelveRen.AlmightyDuck;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset picture off the UI thread, caches it, and shows it in the view if the view's
 * tag still names that asset.
 */
public final class ThumbnailTask implements Runnable {
	private final ImageView view;
	private final String path;

	public ThumbnailTask(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	@Override
	public void run() {
		Context context = view.getContext();
		try (InputStream in = context.getAssets().open(path)) {
			final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
			ImageCache.getInstance(context).put(path, drawable);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (path.equals(view.getTag())) {
						view.setImageDrawable(drawable);
					}
				}
			});
		} catch (IOException e) {
			Log.w("ThumbnailTask", "Cannot load " + path, e);
		}
	}
}
