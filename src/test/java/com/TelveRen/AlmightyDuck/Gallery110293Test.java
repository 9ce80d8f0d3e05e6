/*
 * Robolectric tests that drive the photo index screen and its photo screen against the real asset
 * files. They cover the grid and title, thumbnail loading through ImageCache and ThumbnailTask,
 * opening a photo, and the long-press menu. They also cover saving a wallpaper copy after a
 * storage permission request, setting the asset as wallpaper, and sharing through
 * FileAssetProvider. Native graphics mode lets decoded bitmaps be compared with BitmapFactory's
 * own output. Helpers launch the index, pick a grid entry, build its context menu and poll the
 * main looper while background decoding finishes.
 */
package com.TelveRen.AlmightyDuck;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery110293Test {
	/**
	 * Asset folder of this gallery's photos, relative to src/main/assets; both asset paths and
	 * photo() build on it.
	 */
	private static final String FOLDER = "Gallery110293/gallery_690546_499341_110293/";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Public pictures folder where wallpaper copies are expected; the permission test checks it
	 * stays absent after a denial.
	 */
	private final File wallpapers = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Doll Wallpapers");

	/**
	 * setup() runs create, start, postCreate, resume and visible, so the grid has laid out its
	 * children before a test reads them.
	 */
	private static Gallery110293 launch() {
		return Robolectric.buildActivity(Gallery110293.class).setup().get();
	}

	/**
	 * Looks up the entry by child index, not adapter position; these match only while no row is
	 * scrolled off.
	 */
	private static View entry(Gallery110293 index, int position) {
		return ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position);
	}

	/**
	 * Builds the long-press menu as the framework would, by asking the entry view to fill a fresh
	 * ContextMenuBuilder.
	 */
	private static ContextMenuBuilder menuOf(Gallery110293 index, int position) {
		ContextMenuBuilder menu = new ContextMenuBuilder(index);
		entry(index, position).createContextMenu(menu);
		return menu;
	}

	/**
	 * Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper each round
	 * so results posted from the background executor get applied. On timeout it returns quietly
	 * and leaves the caller's assertion to fail.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
	}

	/**
	 * Reads the raw bytes from the source tree, so the working directory must be the module root.
	 */
	private static byte[] photo(String name) throws Exception {
		return Files.readAllBytes(Paths.get("src/main/assets", FOLDER, name));
	}

	/**
	 * Decodes the file the same way ThumbnailTask does, so equal bitmaps mean the shown image came
	 * from that asset.
	 */
	private static void assertDecoded(String name, Bitmap shown) throws Exception {
		byte[] bytes = photo(name);
		assertTrue(shown.sameAs(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
	}

	private static void assertShows(ImageView view, String name) throws Exception {
		waitFor(() -> view.getDrawable() != null);
		assertDecoded(name, ((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	private static void permissionResult(Gallery110293 index, int result) {
		// Feeds a storage-permission answer under request code 2, the code the wallpaper tests see
		// the index request with.
		index.onRequestPermissionsResult(2, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {result});
	}

	@Test
	public void indexShowsATitledGridOfOneThumbnailPerPhotoAndNoAds() {
		Gallery110293 index = launch();
		RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
		assertEquals("Photo Index", index.getTitle().toString());
		assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
		assertEquals(3, grid.getChildCount());
		// ContentAds hides the container when the screen's shouldShowAds is false.
		assertEquals(View.GONE, index.findViewById(R.id.contentAdLayout).getVisibility());
	}

	@Test
	public void thumbnailsShowTheDecodedAssetsThenComeFromTheCache() throws Exception {
		Gallery110293 index = launch();
		ImageView thumbnail = (ImageView) entry(index, 2).findViewById(R.id.thumbnail);
		assertShows(thumbnail, "blue_triangle.jpg");
		// This must be the same instance, not just equal pixels. A null task is passed because a
		// cache hit never runs it.
		assertSame(thumbnail.getDrawable(), ImageCache.getInstance(index).loadDrawable(FOLDER + "blue_triangle.jpg", null));

		// A view that was rebound to another photo meanwhile keeps what it has.
		ImageView rebound = new ImageView(app);
		// The tag names a different path than the task loads, as with a view that was rebound to
		// another photo.
		rebound.setTag(FOLDER + "red_circle.jpg");
		// run() is called on the test thread, so the decode and cache write finish before the
		// posted UI update is idled.
		new ThumbnailTask(rebound, FOLDER + "blue_triangle.jpg").run();
		shadowOf(getMainLooper()).idle();
		assertNull(rebound.getDrawable());
	}

	@Test
	public void themeIsAppliedAndTheWallpaperReceiverLivesUntilDestroy() {
		ActivityController<Gallery110293> controller = Robolectric.buildActivity(Gallery110293.class).setup();
		Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
		assertEquals(R.style.AppTheme, controller.get().themeId);
		assertTrue(shadowOf(app).hasReceiverForIntent(changed));
		// Destroy must unregister the receiver, or the application would still hold it afterwards.
		controller.destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(changed));
	}

	@Test
	public void tappingAThumbnailOpensItsPhoto() throws Exception {
		Gallery110293 index = launch();
		// Clicking entry 1 should start the photo screen with 1 as its index extra.
		entry(index, 1).performClick();
		Intent started = shadowOf(index).getNextStartedActivity();
		assertEquals(Gallery110293_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("index_position", -1));

		// Building the photo screen from the captured intent checks the other half: position 1
		// maps to the second file, green_square.jpg.
		Gallery110293_Content content = Robolectric.buildActivity(Gallery110293_Content.class, started).setup().get();
		assertShows((ImageView) content.findViewById(R.id.photo), "green_square.jpg");
	}

	@Test
	public void longPressMenuOffersWallpaperAndShareForThatPosition() {
		ContextMenuBuilder menu = menuOf(launch(), 2);
		assertEquals(app.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
		// Two items, wallpaper first and share second; both carry the long-pressed position 2 as
		// their item id, so the selection handler knows which photo was meant.
		assertEquals(2, menu.size());
		assertEquals(1, menu.getItem(0).getGroupId());
		assertEquals(3, menu.getItem(1).getGroupId());
		assertEquals(2, menu.getItem(0).getItemId());
		assertEquals(2, menu.getItem(1).getItemId());

		// With the manufacturer that DeviceCapabilities treats as wallpaper-restricted, only the
		// share item, group 3, remains.
		ShadowBuild.setManufacturer("Amazon");
		menu = menuOf(launch(), 0);
		assertEquals(1, menu.size());
		assertEquals(3, menu.getItem(0).getGroupId());
	}

	@Test
	public void wallpaperAsksForStorageThenCopiesThePhotoAndOffersSetAs() throws Exception {
		Gallery110293 index = launch();
		// Making the rationale show forces the explanation dialog before any request.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		index.onContextItemSelected(menuOf(index, 0).getItem(0));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(getMainLooper()).idle();
		assertNull(shadowOf(index).getLastRequestedPermission());
		index.onContextItemSelected(menuOf(index, 0).getItem(0));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);

		// A denial copies nothing, so the folder is not even created.
		permissionResult(index, PackageManager.PERMISSION_DENIED);
		assertFalse(wallpapers.exists());

		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// Two grants copy twice: the second copy gets the numbered name wallpaper1.jpg instead of
		// replacing wallpaper.jpg. Position 0 maps to red_circle.jpg.
		permissionResult(index, PackageManager.PERMISSION_GRANTED);
		permissionResult(index, PackageManager.PERMISSION_GRANTED);
		assertArrayEquals(photo("red_circle.jpg"), Files.readAllBytes(new File(wallpapers, "wallpaper.jpg").toPath()));
		assertArrayEquals(photo("red_circle.jpg"), Files.readAllBytes(new File(wallpapers, "wallpaper1.jpg").toPath()));
		// The started intent is a chooser; its EXTRA_INTENT is the ACTION_ATTACH_DATA request,
		// pointing at a MediaStore images uri.
		Intent setAs = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
	}

	@Test
	public void withoutAChooserTheAssetBecomesTheWallpaperConfirmedOnce() throws Exception {
		Gallery110293 index = launch();
		// No rationale is set, so the request goes out without a dialog.
		index.onContextItemSelected(menuOf(index, 0).getItem(0));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);

		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// checkActivities(true) makes intents that no activity resolves fail to start, leaving no
		// chooser. The wallpaper is then expected to be set straight from the asset.
		shadowOf(app).checkActivities(true);
		permissionResult(index, PackageManager.PERMISSION_GRANTED);
		assertDecoded("red_circle.jpg", shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// Two change broadcasts must yield one toast, so the confirmation fires only for the
		// first.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharingHandsTheReceivingAppThePhotoBytes() throws Exception {
		Gallery110293 index = launch();
		// Item 1 of entry 1 is the share action for green_square.jpg.
		index.onContextItemSelected(menuOf(index, 1).getItem(1));
		Intent send = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The authority is the provider's class name and the path is the asset path, which
		// FileAssetProvider opens after dropping the leading slash.
		assertEquals("content://com.TelveRen.AlmightyDuck.provider.FileAssetProvider/" + FOLDER + "green_square.jpg", stream.toString());

		ContentResolver resolver = app.getContentResolver();
		// getType guesses image/jpeg from the .jpg suffix.
		assertEquals("image/jpeg", resolver.getType(stream));
		try (InputStream in = resolver.openInputStream(stream)) {
			assertArrayEquals(photo("green_square.jpg"), ByteStreams.toByteArray(in));
		}
		try {
			// Appending a name yields an asset path that doesn't exist; openFd's IOException
			// surfaces as FileNotFoundException.
			resolver.openInputStream(Uri.withAppendedPath(stream, "missing.jpg"));
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
