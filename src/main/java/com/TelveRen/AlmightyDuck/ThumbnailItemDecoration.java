package com.TelveRen.AlmightyDuck;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * The grid's decoration. Thumbnails fill the width exactly, so it adds no gaps.
 */
public class ThumbnailItemDecoration extends RecyclerView.ItemDecoration {

	public ThumbnailItemDecoration(Context context) {
	}
}
