/*
 * Launches the manifest's launcher activity through Robolectric and polls the main looper until
 * every visible thumbnail has a drawable or the wait runs out. It then reports each visible entry
 * by adapter position and renders the decor view into a bitmap for saving.
 */
package com.TelveRen.AlmightyDuck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does: the manifest's launcher activity is created, started and
 * resumed; what the screen shows is printed and drawn to target/photo-index.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class name comes from the manifest's launch intent, hence the unchecked cast;
		// building with that intent gives the screen its launch extras.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
		// Names are indexed by adapter position below, so rows scrolled off the screen don't shift
		// the labels.
		String[] names = context.getResources().getStringArray(R.array.Gallery110293_photo_index_files);
		// Up to 100 rounds of 50 ms (about five seconds); on timeout the loop just stops, and
		// unloaded thumbnails print as not loaded instead of failing.
		for (int i = 0; i < 100 && !allShown(grid); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title \"" + activity.getTitle() + "\"");
		System.out.println("Thumbnails: " + grid.getAdapter().getItemCount());
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
			int position = grid.getChildAdapterPosition(grid.getChildAt(i));
			System.out.println("  " + position + ": " + names[position] + (thumbnail.getDrawable() == null ? " (not loaded)"
					: " shown at " + thumbnail.getWidth() + "x" + thumbnail.getHeight()));
		}
		System.out.println("Ad container: " + (activity.findViewById(R.id.contentAdLayout).getVisibility() == View.GONE ? "hidden" : "shown"));

		View decor = activity.getWindow().getDecorView();
		// Relies on setup() having laid out the decor view; a zero width or height would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/photo-index.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/photo-index.png");
	}

	private static boolean allShown(RecyclerView grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
				return false;
			}
		}
		// An empty grid counts as not shown, so the wait keeps polling until children exist.
		return grid.getChildCount() > 0;
	}
}
