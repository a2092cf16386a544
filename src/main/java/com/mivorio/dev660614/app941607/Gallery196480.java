/*
 * Shows the bundled photos as a grid of square thumbnails, opens a detail screen on tap, and
 * offers "set as wallpaper" and "share" from a long-press context menu. The context menu tags each
 * item with a group id (1 wallpaper, 3 share) and uses the adapter position as the item id, which
 * onContextItemSelected reads back. The wallpaper action first makes sure storage write permission
 * is held, then setAsWallpaper either streams the asset straight to WallpaperManager or copies it
 * out with exportPhoto and hands a MediaStore URI to a "set as" chooser. wallpaperPending is
 * shared with WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy, so
 * a success toast appears only for wallpaper changes this screen started.
 */
package com.mivorio.dev660614.app941607;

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
import android.provider.MediaStore.Images.Media;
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

public class Gallery196480 extends MivorioActivity  implements ItemClickListener {
	
	/// Shared feature flags for all gallery instances
	static private boolean shareEnabled = true;
	/**
	 * Evaluated once when the class loads; the view holders, the context menu and every wallpaper
	 * handler all read this same value.
	 */
	static private boolean wallpaperEnabled = !DeviceCheck.isRestricted();
	
	// Cache access to the theme checker
	private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
	
	/// UI related elements 
	private final WallpaperReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Holds the photo index across the asynchronous permission request so
	 * onRequestPermissionsResult can resume the wallpaper action for the right photo.
	 */
	private int pendingPosition;
	/**
	 * Set to 2 before a permission request and then passed as the request code from the rationale
	 * dialog, which matches the code 2 that onRequestPermissionsResult handles.
	 */
	int pendingAction;
		
	/// Container fields for recycler view
	protected RecyclerView recyclerView;
    /**
     * Computed in onCreate from the screen size and handed to the adapter so every thumbnail cell
     * is square.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 0 picks a linear list and 1 a grid; any other value falls back to a list.
     */
    private int layoutType = 1;
    protected RecyclerView.LayoutManager layoutManager;
    int calculatedColumnCount = -1;
    PhotoAdapter adapter;
    
    private int selectedIndex = -1;
	/// Set while a wallpaper change is waiting for confirmation
	private boolean wallpaperPending = false;
	
	/**
	 * Export photo to external media.  Returns URI to new photo or null.
	 * @param position Index of photo to be exported
	 * @param isWallpaper True if this is being used for wallpaper
	 * @return URI to new photo or null
	 */
	private Uri exportPhoto(int position, boolean isWallpaper) {
		// Stays null when the array entry is blank or no destination can be formed, so callers
		// must be ready for a null result.
		Uri dest = null;
		
		String srcPath = getAssetPath(position);
		// getAssetPath returns the "" literal for a blank array entry, and in that case nothing is
		// exported.
		if (srcPath != "") {
			Uri srcUri = Uri.parse(srcPath);
			if (srcUri != null) {
				String fileName = srcUri.getLastPathSegment();
				// The extension keeps its dot, e.g. "sunset.png" gives ".png"; it is taken from
				// the last dot, so "a.b.jpg" gives ".jpg".
				String ext = fileName.substring(fileName.lastIndexOf("."));
				
				// For wallpaper only the base name is replaced, so "sunset.png" is exported as
				// "wallpaper.png", or "wallpaper1.png" if that name is already taken.
				if (isWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						ext = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						ext = ".jpg";
					} 
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						ext = ".jpg";
					}
				}

				File destPath;
				// FROYO added the public-directory call; older builds build the same Pictures
				// subfolder path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destPath = new File(android.os.Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Vegeta Wallpaper Art");
				} else {
					destPath = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
							File.separator + "Vegeta Wallpaper Art");
				}
				if(!destPath.exists()) {
					destPath.mkdirs();
				}
				String fileStr = destPath.getAbsolutePath();
				if (fileStr != null) {
					fileStr = uniqueFileUri(fileStr, fileName, ext);
				}
				
				File dstFile = null;
				if (fileStr != null) {
					dest = Uri.parse(fileStr);
					if (dest != null) {
						dstFile = new File(dest.getPath());
					}
				}

				if (dstFile != null) {
					AssetFileDescriptor afd;
					try {
						// openFd can only open assets that are stored uncompressed in the APK; for
						// a compressed asset it throws an IOException, which is handled by the
						// catch below.
						afd = getResources().getAssets().openFd(srcPath);
						Gallery196480.copyAssetToFile(afd, dstFile);
						// Asks the media scanner to index the new file; setAsWallpaper later looks
						// the file up in MediaStore by its absolute path.
						sendBroadcast ( new Intent ( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest ) );
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy leaves no file behind, so setAsWallpaper offers nothing.
						dstFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return dest;
	}
	
	/**
	 * Find a unique URI for the file that can be exported
	 * @return URI to file location to export to
	 */
	private static String uniqueFileUri(String path, String name, String ext) {
		// The first name tried has no number; after that the counter starts at 1, so with
		// "wallpaper.jpg" and "wallpaper1.jpg" present the result is "wallpaper2.jpg".
		String fileName = name + ext;
		File file = new File(path, fileName);
		int counter = 0;
		while (file.exists()) {
			++counter;
			fileName = name + counter + ext;
			file = new File(path, fileName);
		}
		// Only the name is checked for existence here; the file itself is created later, by
		// copyAssetToFile.
		return "file://" + path + File.separator + fileName;
	}
	
	/**
	 * Copy an asset to a file.  This copies the asset from the APK to an external location
	 * for sharing or setting wallpaper.
	 * @param afd The Android assetFileDescriptor for the asset to copy
	 * @param dst The file to copy to
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			// Copies in 8 KB chunks; read returns -1 at end of stream, and only the bytes actually
			// read are written on each pass.
			byte[] buffer = new byte[8192];
			int read;
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));

			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch(IOException e) {
			e.printStackTrace();
			// The exception is rethrown so exportPhoto can delete the partial file and show the
			// failure toast.
			throw e;
		} finally {
			try {
				if(in != null) {
					in.close();
				}
				if(out != null) {
					out.close();
				}
			} catch(IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Reads the full-size photo list, which is a different array from the thumbnail list the
	 * adapter uses; position must be within its bounds, and both lists are expected to be in the
	 * same order.
	 */
	private String getAssetPath(int position) {
		Resources res = this.getResources();
		String [] filePaths = res.getStringArray(R.array.Gallery196480_photo_files);
		
		if (!"".equals(filePaths[position])) {
			return "Gallery196480/gallery_941607_660614_196480/" + filePaths[position];
		}
		return "";
	}

	/**
	 * Set an item in the gallery to be the wallpaper (a single picture)
	 * @param position index of the photo to be set
	 */
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			// The direct WallpaperManager route is used only on builds before GINGERBREAD, and
			// only when WallpaperHelper reports no chooser is needed; every other case goes
			// through export and a "set as" chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
					!WallpaperHelper.needsChooser()) {
				String path = getAssetPath(position);
				if (path != "") {
					try (InputStream is = getResources().getAssets().open(path)) {
						// Raised before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
						// that follows reaches WallpaperReceiver while the flag is still set; it
						// is cleared again on failure.
						wallpaperPending = true;
						WallpaperManager.getInstance(this).setStream(is);
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (wallpaperEnabled) {
					String path = getAssetPath(position);
					if (path != "") {
						// wallpaperEnabled is true at this point, so the photo is exported under
						// the "wallpaper" base name.
						Uri imageUri = exportPhoto(position, wallpaperEnabled);
						File imagePath = new File(imageUri.getPath());
						String absPath = imagePath.getAbsolutePath();
						ContentResolver cr = getContentResolver();
						// Looks up the MediaStore row whose DATA column equals the exported file
						// path; a matching _ID of 42 would give EXTERNAL_CONTENT_URI with "/42"
						// appended.
						Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID }, Media.DATA + "=? ", new String[] { absPath }, null);
						Uri contentUri = null;
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
							contentUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (imagePath.exists()) {
							ContentValues values = new ContentValues();
							values.put(Media.DATA, absPath);
							contentUri = cr.insert(Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
						if (contentUri != null) {
							// ATTACH_DATA with an image type is answered by apps that offer "set
							// as"; the read and write grants let the chosen app open the content
							// URI.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							// NEW_TASK is added to the chooser intent itself, after createChooser
							// wraps the original intent.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							getActivityTitleForAnalytics();
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								// Fallback order when no app handles the chooser:
								// WallpaperHelper's own fallback if it has one, otherwise the
								// asset is streamed straight to WallpaperManager as in the
								// pre-GINGERBREAD branch.
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
								} else {
									// No "set as" handler, so set the wallpaper directly
									try {
										if (path != "") {
											try (InputStream is = getResources().getAssets().open(path)) {
												wallpaperPending = true;
												WallpaperManager.getInstance(this).setStream(is);
												getActivityTitleForAnalytics();
											} catch (IOException e1) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException ex) {
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Allow entries to be clicked to show the selected photo
	 */
	@Override
	public final void onItemClick(int position) {
		Intent intent;
		try {
			// The detail screen is loaded by name; if that class cannot be found, the click is
			// silently ignored.
			Class<?> next = Class.forName("com.mivorio.dev660614.app941607.Gallery196480_Content");
			intent = new Intent(this, next);		
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen receives the adapter position under "index_position"; CLEAR_TOP
			// brings an existing instance forward instead of stacking a new one.
			intent.putExtra("index_position", position);
			ActivityNavigator.start(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}
	
	/**
	 * Track our title on screen views
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery196480_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	/**
	 * Specify the layout resource
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	/**
	 * Handles enabling of the back to parent navigation button
	 */
	@Override
	protected boolean isParentReachable() {
		// Up navigation to the parent is offered only when the theme checker reports the
		// "material" theme.
		return themeChecker.hasTheme(this, "material");
	}
	
	/**
	 * Provide list of parents for this page
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	/**
	 * Override to enable titlebar
	 */
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	/**
	 * Override back button to actually leave the page
	 */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	/**
	 * Menu initializer
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Menu selection
	 */
	@Override
    public boolean  onOptionsItemSelected(MenuItem item) {
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Initial creation for the gallery activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver call in onDestroy; unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		registerReceiver(wallpaperReceiver, filter);
		
		
		// -1 marks the count as not yet computed, so it is calculated once per instance.
		if (calculatedColumnCount == -1) {
			calculatedColumnCount = ColumnCalculator.calculate(this);
		}

    	setToolbarTitle(R.string.Gallery196480_activity_title);
    	
		// Create photo index
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Starts from a third of the shorter screen side, e.g. on a 1000x1800 display min(333,
			// 600) = 333 px.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			// Rounds the column count up when the width does not divide evenly: 1000 / 333 = 3,
			// but 3 < 3.003, so there are 4 columns.
			if (columnCount < (double)display.getWidth() / thumbnailSize) {
				++columnCount;
			}
			// Shrinks the cells to fit the rounded-up column count exactly, e.g. 1000 / 4 = 250
			// px, so the row never runs wider than the screen.
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);
			
			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				// The grid's span count is the screen-derived columnCount computed just above.
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			
			}
			recyclerView.setLayoutManager(layoutManager);
			// The activity acts as the click listener, so taps on a holder come back to
			// onItemClick.
			adapter = new PhotoAdapter(this, thumbnailSize, this);
        	if (layoutType == 1) {
        		// Spacing is added only for the grid layout, type 1.
        		recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
        	}
			recyclerView.setAdapter(adapter);
		}
    	
        // Ads are loaded here on creation and again in onDelayedAdLoad, both into the same
        // contentAdLayout.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
	}
	
	/**
	 * Create adapter for photo thumbnails
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		
		/**
		 * View holder class for each thumbnail entry
		 */
		public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			private ItemClickListener listener;
			ImageView thumbnail = null;
			
			public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);
				
				// With both features turned off, no context menu listener is attached, so a long
				// press shows nothing.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				
		        thumbnail = itemView.findViewById(R.id.thumbnail);
				// Set layout parameters for the thumbnail if we have a thumbnail 
				if (thumbnail != null) {
					// The size is applied once, when the holder is created; recycled holders keep
					// the same square thumbnailSize cell.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}
			
			@Override
			public final void onClick(final View view) {
				if (listener != null) {
					// getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout
					// is changing, and that value is passed on unchanged.
					int adapterPosition = getAdapterPosition();
					listener.onItemClick(adapterPosition);
				}
			}
			
			@Override
			public final void	onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				final int position = getAdapterPosition();
		
				// These group ids are the case values that onContextItemSelected switches on; the
				// adapter position is stored as the item id so the handler knows which photo was
				// chosen.
				int wallpaperMenu = 1;
				int shareMenu = 3;
		
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled) {
					menu.add(wallpaperMenu, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(shareMenu, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}			
		}
	
        /**
         * Reference to the image loader cache.
         */
		private BitmapCache imageLoader = null;
		
		/**
		 * Inflater for the calling context.
		 */
		private final LayoutInflater inflater;
		
		/**
		 * The resources for the calling context, used to get the string array.
		 */
		Resources resources;
		
		/**
		 * Reference to the photo file paths array.
		 */
		String[] photoPaths;
		int photoIndexArrayId = R.array.Gallery196480_photo_index_files;
		private int thumbnailSize;
		private ItemClickListener itemClickListener;
		
		public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {
			super();
			inflater = LayoutInflater.from(context);
			imageLoader = BitmapCache.getInstance(context);
			resources = context.getResources();
			// The item count is simply the length of this thumbnail array, which is read once in
			// the constructor.
			this.photoPaths = resources.getStringArray(photoIndexArrayId);
			this.thumbnailSize = thumbnailSize;
			this.itemClickListener = itemClickListener;
		}
		
		@Override
		public final int	getItemCount() {
			return photoPaths.length;
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			PhotoViewHolder thumbHolder = ((PhotoViewHolder)viewHolder);
			if (thumbHolder != null && thumbHolder.thumbnail != null) {
				// If this is a photo then load the thumbnail and make sure the item/position identifiers
				// are coherent in case we are scrolling items out of view up or down the list.
				String path = "Gallery196480/gallery_941607_660614_196480/" + photoPaths[position];
				// The path is put in the view's tag before the cache is asked, and the callback
				// gets the same view and path; the tag is cleared only when the cache returns the
				// bitmap right away.
				BitmapLoadCallback cb = new BitmapLoadCallback(thumbHolder.thumbnail, path);
				thumbHolder.thumbnail.setTag(path);
				BitmapDrawable result = imageLoader.getBitmap(path, cb);
				if (result != null) {
					thumbHolder.thumbnail.setImageDrawable(result);
					thumbHolder.thumbnail.setTag(null);
				}
			}
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false), thumbnailSize, itemClickListener);
		}
	}

	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, final Intent intent) {
			// The toast appears only when this screen raised the flag, and the flag is cleared
			// afterwards so later wallpaper changes from other sources stay silent.
			if (wallpaperPending == true) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Continue setting the wallpaper once storage permission was granted
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 2, the storage request made for the wallpaper action, is handled here;
		// every other code goes to the superclass.
		if (requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		// Only the first result is checked, because just one permission was requested; if it is
		// denied, nothing further happens.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			setAsWallpaper(pendingPosition);
		}
	}

	@Override
	public boolean	onContextItemSelected(MenuItem item) {
		boolean result = true;
		// The item id is the adapter position that onCreateContextMenu stored; -1 means no valid
		// position, and the superclass handles it.
		int position = item.getItemId();

		if (position == -1) {
			result = super.onContextItemSelected(item);
		} else {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					pendingAction = 2;
					pendingPosition = position;
					// Write access is needed because the wallpaper path exports the photo to
					// public storage. If it is already granted the action runs at once; otherwise
					// the user sees a rationale dialog first, or the permission is requested
					// directly with code 2.
					if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							final String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										// The request code is pendingAction, which is 2 here, so
										// the result reaches the wallpaper branch in
										// onRequestPermissionsResult.
										ActivityCompat.requestPermissions(Gallery196480.this, new String[] {
											android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
											pendingAction);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										break;
									}
								}
							};

							new AlertDialog.Builder(this)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, listener)
							.setNegativeButton(android.R.string.cancel, listener)
							.create()
							.show();
						} else {
							ActivityCompat.requestPermissions(this, new String[] {
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
								2);
						}
					} else {
						setAsWallpaper(pendingPosition);
					}
				}
				break;
			// Group 2 is never added to the context menu, so this case just consumes the
			// selection.
			case 2:
				break;
			case 3:
				if (shareEnabled) {
					Intent chooser = null;
					if (shareEnabled) {
						Intent shareIntent=new Intent(Intent.ACTION_SEND);
						// The type is always declared as image/jpeg, whatever the file's real
						// extension.
						shareIntent.setType("image/jpeg");
						String path = getAssetPath(position);
						if (path != "") {
							// Shares a content URI built from the provider authority with the
							// asset path appended, so no export and no storage permission are
							// needed for sharing.
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660614.app941607.provider.FileAssetProvider/" + path));
							chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
						}
					}
					if (chooser != null) {
						startActivity(chooser);
					}
					break;
				}
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		}
		return result;
	}

}
