/*
 * Shows one full-size photo picked on the index screen. onCreate applies the theme before setting
 * the layout and title. It then turns the "index_position" extra into an asset path and shows the
 * cached drawable at once, or leaves a ThumbnailTask to load it in the background.
 */
package com.TelveRen.AlmightyDuck;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the full photo at the index that the photo index screen passes in "index_position".
 */
public class Gallery110293_Content extends AndromoActivity {
	private static AndromoActivity.AdPolicy adPolicy = new AndromoActivity.AdPolicy();

	@Override
	protected final boolean showsAds() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getScreenName() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery110293_activity_title);
	}

	@Override
	protected final boolean shouldShowAds() {
		// This is false for any network, because showsAds returns false and AdPolicy refuses ads
		// then.
		return adPolicy.allowsAds(this, "none");
	}

	@Override
	protected final void initContentView() {
		setContentView(R.layout.photo_content);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeManager.applyTheme(this);
		setUpContentView();

		// Without the extra the first photo is shown; an index past the end of the file array
		// throws.
		int index = getIntent().getIntExtra("index_position", 0);
		String photoPath = "Gallery110293/gallery_690546_499341_110293/" + getResources().getStringArray(R.array.Gallery110293_photo_files)[index];
		ImageView photo = findViewById(R.id.photo);
		photo.setTag(photoPath);
		BitmapDrawable drawable = ImageCache.getInstance(this).loadDrawable(photoPath, new ThumbnailTask(photo, photoPath));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
			photo.setTag(null);
		}
	}
}
