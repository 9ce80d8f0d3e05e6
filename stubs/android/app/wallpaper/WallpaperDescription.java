package android.app.wallpaper;

/**
 * Stand-in for an Android 16 class that the host lacks at SDK 35: Robolectric 4.18.1's
 * ShadowWallpaperManager names it in a method signature, so WallpaperManager can't load without it.
 * Nothing calls it at SDK 35.
 */
public final class WallpaperDescription {
}
