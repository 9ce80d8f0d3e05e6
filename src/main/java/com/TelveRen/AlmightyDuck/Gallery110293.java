/*
 * Shows a grid of photo thumbnails read from bundled assets and offers actions on each photo. A
 * tap opens a separate content activity at that photo's position. A long press opens a context
 * menu that can set the photo as wallpaper or share it. The wallpaper action first checks the
 * storage-write permission, then copies the asset into the public Pictures folder, registers it
 * with MediaStore and offers it through an ACTION_ATTACH_DATA chooser, falling back to
 * WallpaperManager. The selected position is kept in pendingItemPosition across the permission
 * request, and wallpaperSetPending links a wallpaper change started here to the success toast.
 */
package com.TelveRen.AlmightyDuck;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the list views, adapter, feature flags and layout sizes that onCreate computes and the
 * adapter and holders read later.
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class Gallery110293 extends AndromoActivity {
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
    PhotoIndexAdapter adapter;
	
	// Static, so every instance of this screen shares one ad policy; shouldShowAds queries it with
	// the key "none".
	private static AndromoActivity.AdPolicy adPolicy = new AndromoActivity.AdPolicy();
	
	// -1 means no theme has been applied yet, so onCreate applies the theme only once per
	// instance.
	int themeId = -1;
	
	private int placeholderIndex = -1;
	
	/*
	 * Features enabled
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	// Gates both the share menu item and, together with wallpaperEnabled, whether holders register
	// a context-menu listener at all.
	private boolean shareEnabled = true;
	
	// Set while a wallpaper change started here is awaiting confirmation
	private boolean wallpaperSetPending = false;
	
	/*
	 * Broadcast receivers
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	
	/*
	 * Layout
	 */
	private int thumbnailSize = 0;
	// Set in onCreate from the display width and used as the span count of the grid layout
	// manager.
	private int columnCount = 0;
	// 1 selects a grid with item decoration; 0 and any other value give a plain vertical list.
	private int layoutMode = 1;
	
	/*
	 * Permission requests
	 */
	int permissionRequestCode;
	
	// Adapter position of the photo chosen for wallpaper, stored before the permission check so
	// onRequestPermissionsResult can apply the same photo later.
	private int pendingItemPosition;
	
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
    	return "Photo Index";
    }
    
    @Override
	protected final String getActivityTitle() {
    	return getString(R.string.Gallery110293_activity_title);
	}
    
	@Override
	protected final boolean shouldShowAds() {
		return adPolicy.allowsAds(this, "none");
	}

	@Override
	protected final void initContentView() {
    	setContentView(R.layout.photo_index_main);
    }
    
    // Reads the full-size photo array on every call; an empty entry yields "", which callers test
    // before use. The index must lie within the array's bounds.
    private String getPhotoAssetPath(int index) {
    	String[] photoFiles = getResources().getStringArray(R.array.Gallery110293_photo_files);
    	return (!"".equals(photoFiles[index]))? "Gallery110293/gallery_690546_499341_110293/" + photoFiles[index] : "";
    }
    
    /**
	 * Builds a file path under base directory, making sure it doesn't exist by changing the file name 
	 * 
	 * @return Unique file path
	 */
	private static String buildUniqueFilePath(String base, String fileName, String extension) {
		// Tries the plain name first, then appends a counter until no file exists. For example,
		// with "wallpaper" and ".jpg" it tries wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and
		// so on.
		String final_fileName = fileName + extension;
		File dest = new File(base, final_fileName);
		for (int j = 1; dest.exists(); j++) {
			final_fileName = fileName + j + extension;
			dest = new File(base, final_fileName);
		}
		return "file://" + base + File.separator + final_fileName;
	}
    
	/**
	 * Dumps an asset file into a new file on the device
	 * 
	 * @throws IOException
	 */
	private static void copyAssetToFile(AssetFileDescriptor source, File destination) throws IOException {
		// Streams the asset in 8 KB chunks until read() returns -1. Any IOException is logged and
		// rethrown so the caller can report failure, and both streams are closed in finally.
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8*1024];
			in = new BufferedInputStream(source.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destination));
			int count;
			while ((count=in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Dumps the photo asset into a new file on the platform's external storage destination
	 * 
	 * @return Local path to the file, or null if the copy failed
	 */
	private Uri copyPhotoToGallery(int photoIndex, boolean forWallpaper) {
		Uri copiedFileUri = null;
		
		File dst = null;
		String filePath = getPhotoAssetPath(photoIndex);
        if (filePath != "") {
        	Uri fileUri = Uri.parse(filePath);
        	if (fileUri != null) {	
        		String assetName = fileUri.getLastPathSegment();
        		// The extension keeps its leading dot, for example "duck.png" gives ".png".
        		String fileExt = assetName.substring(assetName.lastIndexOf("."));
        		
				String tmpExt = fileExt;
				String tmpName = assetName;
				if (forWallpaper) {
					if (tmpName != null && !"".equals(tmpName)) {
						// A wallpaper copy is always named "wallpaper" plus the asset's extension;
						// substring from the last dot of ".png" returns ".png" unchanged.
						tmpName = "wallpaper";
						tmpExt = fileExt.substring(fileExt.lastIndexOf("."));
					} else {
					 	tmpName = "wallpaper";
			    		tmpExt = ".jpg";
					}
				} else {
					if (tmpName == null || "".equals(tmpName)) {
					    tmpName = "image";
					    tmpExt = ".jpg";
					    
					}
				}
				
				File applicationDir;
        		// From API 8 the public Pictures directory is used; older builds assemble the same
        		// Pictures subfolder under the external storage root.
        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					applicationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Doll Wallpapers");
				} else {
					applicationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Doll Wallpapers");
				}
        		if (!applicationDir.exists()) {
					// The result of mkdirs is not checked. If the folder cannot be created,
					// opening the output file throws, and the method returns null.
					applicationDir.mkdirs();
				}
        		
        		String dirPath = applicationDir.getAbsolutePath();
        		String fullFilePath = null;
        		
        		if (dirPath != null) {
        			fullFilePath = buildUniqueFilePath(dirPath, tmpName, tmpExt);
        		}
        		if (fullFilePath != null) {
					fileUri = Uri.parse(fullFilePath);
					if (fileUri != null) {
						dst = new File(fileUri.getPath());
					}
				}
				
				if (dst != null) {
					try {
						// openFd on an asset throws for compressed assets; that IOException is
						// caught below and leads to a null result.
						copyAssetToFile(getResources().getAssets().openFd(filePath), dst);
						// Asks the media scanner to index the new file so it appears in gallery
						// apps.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
						
						copiedFileUri = fileUri;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
        	}
        }
        
        return copiedFileUri;
	}
	
    @SuppressWarnings("deprecation")
	private void applyPhotoAsWallpaper(final int photoIndex) {
    	if (wallpaperEnabled) {
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || SetAsSupport.prefersSetAsChooser()) {
    			if (wallpaperEnabled) {
	    			String filePath = getPhotoAssetPath(photoIndex);
	                if (filePath != "") {
	            		// wallpaperEnabled is known to be true here, so the copy is always named
	            		// as a wallpaper file.
	            		Uri fileUri = copyPhotoToGallery(photoIndex, wallpaperEnabled);
	            		if (fileUri == null) {
	            			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	            			return;
	            		}
               		    File dst = new File(fileUri.getPath());
        			    String dstPath = dst.getAbsolutePath();
        			        
        			    ContentResolver cr = getContentResolver();
    				        
    				    Uri dstUri = null;
    	
    				    // Looks up the MediaStore row whose DATA column equals the copy's absolute
    				    // path. The scan requested by the broadcast runs asynchronously, so when
    				    // no row exists yet one is inserted by hand.
    				    Cursor fileCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
    						new String[] { dstPath }, null);
	
    					if (fileCursor != null && fileCursor.moveToFirst()) {
    						int id = fileCursor.getInt(fileCursor.getColumnIndex(MediaStore.MediaColumns._ID));
    						dstUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
	
    					} else {
    					    if (dst.exists()) {
    					       	ContentValues cv = new ContentValues();
	
    					        cv.put(MediaStore.Images.Media.DATA, dstPath);
    				           	dstUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
    					            
    					    }
    				    }
    				    // Closed on both branches, whether or not a row was found.
    				    if (fileCursor != null) {
    				    	fileCursor.close();
    				    }
	      			        
	      			    if (dstUri != null) {
	        					
	                        // ACTION_ATTACH_DATA with an image type lets the user pick any app
	                        // that accepts a picture, such as a wallpaper setter.
	                        Intent setImageIntent = new Intent(Intent.ACTION_ATTACH_DATA);
	                        setImageIntent.setDataAndType(dstUri, "image/*");
	                        setImageIntent.putExtra("mimeType", "image/*");
	                        String title = getString(R.string.set_as_chooser_title);
	                        final Intent chooser = Intent.createChooser(setImageIntent, title);
	                        // Needed when the chooser may be started from a context outside an
	                        // existing task.
	                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	                        Analytics.logEvent("Photo", "Set picture as", filePath);
	                        Analytics.logAction("Photo", "Set picture as");
	                            
	                        try {
	                           	startActivity(chooser);
	                        } catch (ActivityNotFoundException anfe) {
	                           	if (SetAsSupport.hasAlternativeHandler()) {
	                           		SetAsSupport.showAlternativeHandler(this);
	                           	} else {
			                        try {
			                           	if (filePath != "") {
			                           		try {
			                           			// Set before setStream so that
			                           			// WallpaperChangeReceiver, which fires on the
			                           			// resulting change broadcast, shows the success
			                           			// toast. It is reset on failure so a later unrelated
			                           			// change shows nothing.
			                           			wallpaperSetPending = true;
			                           			
			                           			InputStream is = getResources().getAssets().open(filePath);
			                           			try {
			                           				WallpaperManager.getInstance(this).setStream(is);
			                           			} finally {
			                           				is.close();
			                           			}
			                           			
			                           			Analytics.logEvent("Photo", "Set as wallpaper", filePath);
			                           			Analytics.logAction("Photo", "Set as wallpaper");
			                           		} catch (IOException ioe) {
			                           			wallpaperSetPending = false;
			                           			
			                           			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			                           		}
			                           	}
			                        } catch (NullPointerException npe) {
			                           	
			                        }	
	                           	}
	                        }
	                    }
	                }
            	}
            } else {
                // On this route no copy or MediaStore entry is made; the asset stream goes
                // straight to WallpaperManager.
                String filePath = getPhotoAssetPath(photoIndex);
                if (filePath != "") {
                	try {
                		wallpaperSetPending = true;
                		
                		InputStream is = getResources().getAssets().open(filePath);
                		try {
                			WallpaperManager.getInstance(this).setStream(is);
                		} finally {
                			is.close();
                		}
                		
                		Analytics.logEvent("Photo", "Set as wallpaper", filePath);
                		Analytics.logAction("Photo", "Set as wallpaper");
                	} catch (IOException ioe) {
                		wallpaperSetPending = false;
                		
                		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                	}
                }
			}
        }
    }
    
    // Registered for ACTION_WALLPAPER_CHANGED for the activity's lifetime. It reports success only
    // when wallpaperSetPending shows the change was started here, then clears the flag so the
    // toast appears once.
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item ID carries the adapter position set in onCreateContextMenu, and the group ID
		// selects the action: 1 for wallpaper, 3 for share.
		boolean handled = false;
		
		int position = item.getItemId();
		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						// Code 2 must match case 2 in onRequestPermissionsResult. The position is
						// stored first because the permission answer arrives later in a callback.
						permissionRequestCode = 2;
						pendingItemPosition = position;
						
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// When a rationale is due, a dialog explains the request. OK triggers
							// the system prompt, and Cancel closes the dialog without requesting.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
									public final void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_NEUTRAL:
												break;
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery110293.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
												permissionRequestCode);
												break;
								        }
								    }
								};
								
								final AlertDialog dialog = new AlertDialog.Builder(this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, onClick)
								.setNeutralButton(android.R.string.cancel, onClick)
								.create();
								
								dialog.show();
							} else {
								// Uses the literal 2, the same code that permissionRequestCode
								// holds.
								ActivityCompat.requestPermissions(Gallery110293.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
								2);
							}
						} else {
							// Permission already granted, so the wallpaper is applied at once.
							applyPhotoAsWallpaper(pendingItemPosition);
		            	}
					}
					handled = true;
					break;
				// onCreateContextMenu adds items only in groups 1 and 3, so this group is consumed
				// with no action.
				case 2:
					handled = true;
					break;
				case 3:
					if (shareEnabled) {
						Intent sharingIntent = null;
						if (shareEnabled) {
							// The MIME type is always image/jpeg whatever the asset's extension.
							// The stream Uri appends the asset path to the FileAssetProvider
							// authority so the receiving app can read the asset through that
							// provider.
							sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					        sharingIntent.setType("image/jpeg");
					        String filePath = getPhotoAssetPath(position);
					        if (filePath != "") {
					        	sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.TelveRen.AlmightyDuck" + ".provider.FileAssetProvider/" + filePath));

						        String title = getString(R.string.share_using);
						        sharingIntent = Intent.createChooser(sharingIntent, title);
					        } else {
					        	// With an empty asset path no intent is started, but the item
					        	// still counts as handled.
					        	sharingIntent = null;
					        }
						}
				        if (sharingIntent != null) {
				        	startActivity(sharingIntent);
				        }
					}
					handled = true;
					break;
				default:
					// Groups other than 1, 2 and 3, and items with no position, go to the
					// superclass.
					handled = super.onContextItemSelected(item);
					break;
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered here and unregistered in onDestroy, so the receiver exists exactly as long as
		// the activity.
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, wallpaperFilter);
		
		if (themeId == -1) {
			themeId = ThemeManager.applyTheme(this);
		}
		
		setUpContentView();
		
        recyclerView = findViewById(R.id.recycler);
		
        if (recyclerView != null) {
			@SuppressLint("ServiceCast")
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    	// Starts from a third of the shorter side, rounds the column count up, then shrinks
	    	// the size to fill the width. For example, 1000x1600 gives min(333,533)=333. Then
	    	// 1000/333=3, which is below 3.003, so there are 4 columns of 1000/4=250 px.
	    	thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        	columnCount = display.getWidth() / thumbnailSize;
        	if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
        		columnCount++;
        	}
        	// Recomputed so columns times size matches the display width instead of leaving a gap.
        	thumbnailSize = display.getWidth() / columnCount;
	    	
			recyclerView.setHasFixedSize(true);
			
			switch(layoutMode) {
			case 0:
			    layoutManager = new LinearLayoutManager(this); 
				break;
				
			case 1:
			    layoutManager = new GridLayoutManager(this, columnCount); 
				break;
				
			default:
			    layoutManager = new LinearLayoutManager(this); 
				break;
			}
			recyclerView.setLayoutManager(layoutManager);
			
            adapter = new PhotoIndexAdapter(this);
            
			if (layoutMode == 1) {
	        	// Item decoration is added only in grid mode.
	        	recyclerView.addItemDecoration(new ThumbnailItemDecoration(this));
	        }
	        
	        recyclerView.setAdapter(adapter);
        }
        
    	LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Loads content ads into their layout even when the list view is absent.
        ContentAds.load(this, contentAdLayout);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would leak after the
		// activity is gone.
		super.onDestroy();
		
		unregisterReceiver(wallpaperChangeReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
    
    @Override
	protected void onPause() {
		super.onPause();
	}
    
    @Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
		    	// If request is cancelled, the result arrays are empty
		    	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		    		// A grant applies the photo stored in pendingItemPosition; a denial does
		    		// nothing.
		    		applyPhotoAsWallpaper(pendingItemPosition);
		        }
		        break;
		    }
	        
	        default:
	        	// Requests with other codes are passed to the superclass.
	        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}
    
    @Override
	protected void onResume() {
		super.onResume();
	}
    
    @Override
	protected void onStart() {
		super.onStart();
	}
    
    @Override
	protected void onStop() {
       	super.onStop();
	}
    
    /**
	 * The grid index UI consisting of thumbnails
	 */
	public final class PhotoIndexAdapter extends RecyclerView.Adapter {
		private Context context;
		private final LayoutInflater inflater;
		/**
		 * Shared cache obtained in the constructor; onBindViewHolder asks it for each thumbnail
		 * drawable.
		 */
		private ImageCache imageLoader;
		
		int photoArrayId;
		/**
		 * Thumbnail file names; their count sets the item count. The same position indexes the
		 * full-size array in getPhotoAssetPath, so the two arrays are expected to line up.
		 */
		String[] photoNames;
	    Resources resources;
		
        public PhotoIndexAdapter(Context context) {
			this.imageLoader = null;
			
		    this.photoArrayId = R.array.Gallery110293_photo_index_files;
	        this.resources = getResources();
	        this.photoNames = resources.getStringArray(photoArrayId);

			this.context = context;
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
		}
		
		@Override
		public final int getItemCount() {
			return photoNames.length;
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
			ThumbnailHolder holder = (ThumbnailHolder) rawHolder;
			if (holder != null) {
				if (holder.thumbnail != null) {
			    	// Thumbnails live in the same asset folder as the full-size photos but are
			    	// named by the index array.
			    	String thumbnailPath = "Gallery110293/gallery_690546_499341_110293/" + photoNames[position];
		    		
		            ThumbnailTask task = new ThumbnailTask(holder.thumbnail, thumbnailPath);
		            
				    // The tag holds the path while the view waits for a drawable. When
				    // loadDrawable returns one at once, it is shown and the tag is cleared.
				    holder.thumbnail.setTag(thumbnailPath);
					BitmapDrawable icon = imageLoader.loadDrawable(thumbnailPath, task);
					
					if (icon != null) {
						holder.thumbnail.setImageDrawable(icon);
					    holder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
			// Inflated with the parent for layout parameters but not attached, since RecyclerView
			// attaches the view itself.
			View root = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);
		    return new ThumbnailHolder(root);
		}
		
		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
		
	        /**
	         * A click listener is always set. The context-menu listener is set only when at least
	         * one menu action is enabled, and the thumbnail is sized to the square computed in
	         * onCreate.
	         */
	        public ThumbnailHolder(View v) {
	            super(v);
				v.setOnClickListener(this);
				
	            if (wallpaperEnabled || shareEnabled) {
	            	v.setOnCreateContextMenuListener(this);
	            }
			    
	               thumbnail = v.findViewById(R.id.thumbnail);
			    
	               if (thumbnail != null) {
	            	   thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
	               }
	        }
	
	        @Override
			public final void onClick(View v) {
	        	int position = getAdapterPosition();
	    		
	        	Class<?> c;
				try {
					// The target class is looked up by name. If it cannot be found, the exception
					// is swallowed and the tap does nothing.
					c = Class.forName("com." + "TelveRen" + "." + "AlmightyDuck" + "." + "Gallery110293" + "_" + "Content");
	            	Intent intent = new Intent(Gallery110293.this, c);
	            	
					// CLEAR_TOP reuses an existing instance of the content activity, and
					// "index_position" tells it which photo to show.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityStarter.start(Gallery110293.this, intent);
				} catch (ClassNotFoundException e) {}
	        }
	        
			@Override
	        public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
	        	// The position becomes each item's ID and is read back in onContextItemSelected;
	        	// the group number picks the action.
	        	int position = getAdapterPosition();
	    		
	        	menu.setHeaderTitle(R.string.photo_context_menu_title);
	        	if (wallpaperEnabled) {
	        		menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
	        	}
	        	if (shareEnabled) {
		        	menu.add(3, position, 0, R.string.photo_context_menu_share);
	        	}
	        }
	    }
	}
}
