/*
 * Shows the gallery's photos one per page in a swipeable pager, with menus to toggle captions,
 * share the current photo or set it as wallpaper. PhotoPagerAdapter builds a PhotoViewerFragment
 * for each page from three parallel string-array resources. It keeps weak references to live
 * fragments so that a caption toggle can reach every loaded page. Wallpaper requests go through
 * ensureStoragePermission, which calls setAsWallpaper either at once or from
 * onRequestPermissionsResult. setAsWallpaper exports the asset to shared storage and offers it
 * through an attach-data chooser, or hands the asset stream to WallpaperManager directly.
 * wallpaperPending links a direct set to WallpaperSetReceiver, which then shows a single success
 * toast.
 */
package com.mivorio.dev660614.app941607;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery196480_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Registered in onCreate and unregistered in onDestroy; it receives the system's
	 * wallpaper-changed broadcasts.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Static, so every instance shares one checker; only isParentReachable uses it.
	 */
	private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
	PhotoPagerAdapter pagerAdapter;
	private boolean restorePosition = true;
	/**
	 * Computed once per instance at construction; when false, the wallpaper menu entries are
	 * removed or never added, and setAsWallpaper does nothing.
	 */
	private boolean wallpaperEnabled = !DeviceCheck.isRestricted();
	private boolean shareEnabled = true;
	/**
	 * Also decides whether the captions options item survives onCreateOptionsMenu; while it is
	 * false, the user has no menu item for toggling captions.
	 */
	private boolean captionsEnabledDefault = false;
	/**
	 * Set to true just before a direct WallpaperManager set and reset on failure, or by the
	 * receiver after it shows the success toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Caption visibility applied to every page; it is kept across recreation under the
	 * "CaptionState" key.
	 */
	private boolean captionState = captionsEnabledDefault;
	private BitmapCache bitmapCache = null;
	/**
	 * ensureStoragePermission sets this to 2, the only request code that
	 * onRequestPermissionsResult handles itself.
	 */
	private int permissionRequestCode;
	int selectedIndex = -1;
	PhotoViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery196480_activity_title);
		if (savedInstanceState != null)
		{
			// On recreation a missing key defaults to true (captions shown), unlike the
			// fresh-start default of captionsEnabledDefault.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
		else
		{
			captionState = captionsEnabledDefault;
		}
		bitmapCache = BitmapCache.getInstance(this);
		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// This registration must be balanced by the unregisterReceiver call in onDestroy, or the
		// receiver leaks with the activity.
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		// Converts 16dp to pixels for the screen density, e.g. 32px at density 2.0, so the gap
		// between pages looks the same size on every screen.
		viewPager.setPageMargin( (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		viewPager.setAdapter(pagerAdapter);		
		viewPager.setOnPageChangeListener(this);
		// Jumps without animation to the page given by the "index_position" extra; a missing extra
		// or -1 leaves the pager on page 0.
		if (restorePosition)
		{
			final Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			int index = -1;
			if (extras != null)
			{
				index = extras.getInt("index_position", -1);
			}
			if (index != -1)
			{
				viewPager.setCurrentItem(index, false);
			}
		}

		AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), com.mivorio.dev660614.app941607.ads.AdPlacement.CONTENT);
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean isParentReachable()
	{
		// Parent navigation is allowed only while the "material" theme is active.
		if (themeChecker.hasTheme(this, "material"))
		{
			return true;
		}
		return false;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	/**
	 * This Activity is a detail activity
	 * @return boolean
	 */
	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected int getDetailOverridesResId()
	{
		// Swaps each of the two unpinned detail styles for its pinned counterpart; any other style
		// is returned unchanged.
		int baseResId = super.getDetailOverridesResId();

		if (baseResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else
		{
			if (baseResId == R.style.DetailOverrides_UnpinnedNoImage)
			{
				return R.style.DetailOverrides_PinnedNoImage;
			}
		}
		return baseResId;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery196480_activity_title);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), com.mivorio.dev660614.app941607.ads.AdPlacement.CONTENT);
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// The menu group id encodes the action (1 for wallpaper, 3 for share), and
		// onContextItemSelected switches on that group id, not on the item id.
		if (wallpaperEnabled)
		{
			menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled)
		{
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The current page is the image acted on; group 2 is never added by onCreateContextMenu
		// and is consumed with no action.
		int imageIndex = viewPager.getCurrentItem();
		if (imageIndex != -1)
		{
			switch (item.getGroupId())
			{
				case 1:
					{
						if ( wallpaperEnabled)
						{
							// Wallpaper goes through the permission check, which calls
							// setAsWallpaper once write access is held.
							ensureStoragePermission();
						}
						return true;
					}
				case 2:
					{
						return true;
					}
				case 3:
					{
						if (shareEnabled)
						{
							Intent intent = createShareIntent(imageIndex);
							if (intent != null)
							{
								startActivity(intent);
							}
						}
						return true;
					}
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null)
		{
			// The captions item stays only when captionsEnabledDefault is true, and the wallpaper
			// item only when wallpaper is enabled.
			if (!captionsEnabledDefault)
			{
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled)
		{
			// Added at runtime with the R.id.share id so that onOptionsItemSelected routes it to
			// the share case.
			MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (item != null)
			{
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
			if (item != null)
			{
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.captions:
				{
					// The current page animates its caption change; every other fragment still
					// held in the adapter's map switches without animation.
					captionState = !captionState;
					final int currentItem = viewPager.getCurrentItem();
					updateFragment(currentItem, captionState, true);
					for (int fragmentItemIndex = 0; fragmentItemIndex < pagerAdapter
							.getCount(); ++fragmentItemIndex)
					{
						Fragment fragment = null;
						// Positions never instantiated, or whose fragment has been collected or
						// cleared, give a null fragment that is skipped.
						WeakReference<Fragment> ref = pagerAdapter.fragments.get(fragmentItemIndex);
						if (ref != null)
						{
							fragment = ref.get();
						}
						PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
						if (fragmentItemIndex != currentItem)
						{
							if (frag != null)
							{
								frag.setCaptionShown(captionState, false);
							}
						}
					}
					return true;
				}
			case R.id.set_as_wallpaper:
				{
					ensureStoragePermission();
					return true;
				}
			case R.id.share:
				{
					Intent intent = createShareIntent(viewPager.getCurrentItem());
					if (intent != null)
					{
						startActivity(intent);
					}
					return true;
				}
		}
		return super.onOptionsItemSelected(item);
	}

	private void updateFragment(final int index, final boolean visible, final boolean animate)
	{
		// Out-of-range positions are ignored, e.g. position + 1 passed by onPageScrolled while the
		// pager is on the last page.
		if (index >= 0 && index < pagerAdapter.getCount())
		{
			// instantiateItem returns the existing fragment for the position or creates one
			// through getItem, and either way records it in the adapter's weak map.
			final PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(
					viewPager, index);
			if (frag != null)
			{
				frag.setCaptionShown(visible, animate);
			}
		}
	}

	private String getPhotoPath(int imageIndex)
	{
		// Returns the asset path under the gallery folder, or an empty string when the index is
		// out of range or that entry is blank.
		final String[] photos = getResources().getStringArray(R.array.Gallery196480_photo_files);
		String photoFile = "";
		if (imageIndex >= 0 && imageIndex < photos.length)
		{
			if (!"".equals(photos[imageIndex]))
			{
				photoFile = "Gallery196480/gallery_941607_660614_196480/" + photos[imageIndex];
			}
		}
		return photoFile;
	}

	private Intent createShareIntent(int imageIndex)
	{
		if (shareEnabled)
		{
			Intent share = null;
			if (shareEnabled)
			{
				// The stream extra is a content URI made of the FileAssetProvider authority
				// followed by the asset path; a blank path gives no intent, and callers then do
				// nothing.
				share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
				String path = getPhotoPath(imageIndex);
				if (path != "")
				{
					share.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("content://com.mivorio.dev660614.app941607.provider.FileAssetProvider/" + path));
				}
				else
				{
					share = null;
				}
			}
			if (share != null)
			{
				// Wrapped in a chooser titled with share_using, so the user picks the receiving
				// app each time.
				return Intent.createChooser(share, getString(R.string.share_using));
			}
		}
		return null;
	}

	private void setAsWallpaper(int imageIndex)
	{
		if (wallpaperEnabled)
		{
			// Below Gingerbread, unless WallpaperHelper needs a chooser, the asset stream is
			// handed straight to WallpaperManager.
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.needsChooser())
			{
				String photoPath = getPhotoPath(imageIndex);
				if (photoPath != "")
				{
					try (InputStream s = getResources().getAssets().open(photoPath))
					{
						// Set before setStream so the wallpaper-changed broadcast that follows
						// finds it and shows the success toast.
						wallpaperPending = true;
						WallpaperManager.getInstance(this).setStream(s);
						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (wallpaperEnabled)
			{
				String photoPath = getPhotoPath(imageIndex);
				if (photoPath != "")
				{
					// The asset is copied to shared storage, and the file path of the returned
					// file URI is what the MediaStore lookup below matches.
					Uri uri = exportPhoto(imageIndex, wallpaperEnabled);
					File imageFile = new File(uri.getPath());
					String absolutePath = imageFile.getAbsolutePath();

					uri = null;
					// Looks up an existing MediaStore row whose DATA column equals the exported
					// path; the row id gives a content URI that other apps can open.
					Cursor cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] // Select
							{ MediaStore.Images.Media._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
							new String[] // Where
							{ absolutePath }, null);

					if (cursor != null && cursor.moveToFirst())
					{
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					}
					else if (imageFile.exists())
					{
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, absolutePath);
						uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null)
					{
						cursor.close();
					}
					if (uri != null)
					{                    
						final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// Lets the chosen app read and write the image URI; the chooser is started
						// in a new task.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						final Intent chooser = Intent.createChooser(intent,
								getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						getActivityTitleForAnalytics();
						try
						{
							startActivity(chooser);
						}
						catch (ActivityNotFoundException e)
						{
							// When no app handles ACTION_ATTACH_DATA, WallpaperHelper's fallback
							// is shown if it has one; otherwise the asset is set directly through
							// WallpaperManager, as in the pre-Gingerbread branch.
							if (WallpaperHelper.hasFallback())
							{
								WallpaperHelper.showFallback(this);
							}    
							else
							{
								try
								{
									if (photoPath != "")
									{
										try (InputStream s = getResources().getAssets().open(photoPath))
										{
											wallpaperPending = true;
											WallpaperManager.getInstance(this).setStream(s);
											getActivityTitleForAnalytics();
										}
										catch (IOException ex)
										{
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
								catch (NullPointerException ex)
								{
									// Ignored
								}
							}
						}
					}
				}
			}
		}
	}
	
	private Uri exportPhoto(int imageIndex, boolean isWallpaper)
	{
		String photoPath = getPhotoPath(imageIndex);
		if (photoPath != "")
		{
			Uri fileUri = Uri.parse(photoPath);
			if (fileUri != null)
			{
				Uri destinationUri = null;
				File destinationFile = null;                	
				String fileName = fileUri.getLastPathSegment();
				// The extension runs from the last dot of the asset file name, e.g. ".jpg" for
				// "beach.jpg"; a wallpaper export takes the base name "wallpaper".
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));                	
				String baseFileName = fileName;
				if (isWallpaper)
				{
					baseFileName = "wallpaper";
					if (fileName != null && !"".equals(fileName))
					{
						fileExtension = fileName.substring(fileName.lastIndexOf("."));                	
					}
					else
					{
						fileExtension = ".jpg";
					}
				}
				else
				{
					if (fileName == null || "".equals(fileName))
					{
						baseFileName = "image";
						fileExtension = ".jpg";
					}                    
				}  
				File file;
				// The target folder sits under the shared Pictures directory and is created if it
				// does not exist.
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
				{
					file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Vegeta Wallpaper Art");
				}
				else
				{
					file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Vegeta Wallpaper Art");
				}
				if (!file.exists())
				{
					file.mkdirs();
				}
				String parentPath = file.getAbsolutePath();
				String fileUriPath = null;
				if (parentPath != null)
				{
					// Picks the first free file name in the folder, so repeated exports never
					// overwrite an earlier file.
					fileUriPath = uniqueFileUri(parentPath, baseFileName, fileExtension);
				}
				if (fileUriPath != null)
				{
					destinationUri = Uri.parse(fileUriPath);
					if (destinationUri != null)
					{
						destinationFile = new File(destinationUri.getPath());
					}                    
				}	
				// The destination URI is returned whether or not the copy succeeded; a failed copy
				// is deleted and reported, so setAsWallpaper finds no file to offer.
				if (destinationFile != null)
				{
					try
					{	
						copyAssetToFile(getResources().getAssets().openFd(photoPath), destinationFile);
						// Asks the media scanner to index the new file so that it appears in
						// MediaStore and gallery apps.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
						return destinationUri;
					}
					catch (IOException e)
					{
						e.printStackTrace();
						destinationFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return destinationUri;
					}
				}
				else
				{
					return destinationUri;
				}
			}
		}
		// Reached when the asset path is blank or cannot be parsed.
		return null;		
	}
    
	private static void copyAssetToFile(AssetFileDescriptor asset, File destination) throws IOException
	{
		InputStream is = null;
		OutputStream os = null;
		try
		{
			// Copies in 8 KB chunks until read returns -1 at the end of the asset.
			byte[] bytes = new byte[8192];
			is = new BufferedInputStream(asset.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(destination));
			for (;;)
			{
				int read = is.read(bytes);
				if (read == -1) {
					break;
				}
				os.write(bytes, 0, read);            
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// Both streams are closed in finally; a failure while closing is rethrown and replaces
			// any exception already in flight.
			try
			{
				if (is != null)
				{
					is.close();
				}
				if (os != null)
				{
					os.close();
				}      
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}    
	}
    
	private static String uniqueFileUri(String parentPath, String baseFileName, String fileExtension)
	{
		int index = 0;
		String fileName = baseFileName + fileExtension;
		File file = new File(parentPath, fileName);
		while (file.exists())
		{
			fileName = baseFileName + ++index + fileExtension;
			file = new File(parentPath, fileName);
		}
		return "file://" + parentPath + File.separator + fileName;
	}      
	
	private void ensureStoragePermission() 
	{
		// Request code used for the storage permission
		permissionRequestCode = 2;
		// Without write permission, a rationale dialog comes first when the system asks for one,
		// and only its OK button sends the request; otherwise the request goes out directly. With
		// the permission already held, the wallpaper is set at once.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
			{
				String message = getString(R.string.file_save_permission_request);		
				DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int button) 
					{
						switch (button)
		        		{
		        			case Dialog.BUTTON_POSITIVE:
		        				ActivityCompat.requestPermissions(Gallery196480_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
		        				break;
		        				
		        			case Dialog.BUTTON_NEGATIVE:
		        				break;
		        		}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener);
				AlertDialog permissionDialog = builder.create();
				permissionDialog.show(); 
			} 
			else
			{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		}
		else
		{
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}
	
 	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
        switch (requestCode) 
        {
			case 2:
			{
				// An empty result (a cancelled request) or a denial leaves the wallpaper unset,
				// with no message.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
				{
					setAsWallpaper(viewPager.getCurrentItem());
				} 
				break;
			}
			default:
			{
			    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
        }
    }

 	/**
 	 * Fires on any wallpaper change, but toasts only when a direct set from this activity is
 	 * pending.
 	 */
 	private final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	};
	
	/**
	 * Pages are FragmentStatePagerAdapter fragments, one per entry of the photo files array; the
	 * titles and captions arrays are indexed by the same position, so they must be at least as
	 * long.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Maps each position to a weak reference to the fragment last instantiated there, so the
		 * activity can reach live pages without keeping destroyed ones alive; cleared references
		 * stay in the map.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public final Fragment getItem(int position)
		{
			final Resources resources = getResources();
			if (resources != null)
			{
				final String[] photos = resources.getStringArray(R.array.Gallery196480_photo_files);
				final String[] titles = resources.getStringArray(R.array.Gallery196480_photo_titles);
				final String[] captions = resources.getStringArray(R.array.Gallery196480_photo_captions);
				if (photos != null && titles != null && captions != null)
				{
					// Each new fragment takes the captionState current at creation, so later
					// toggles must reach it through setCaptionShown.
					return PhotoViewerFragment.newInstance("Gallery196480/gallery_941607_660614_196480/" + photos[position], titles[position], captions[position], captionState, bitmapCache);
				}
			}
			return null;
		}

		@Override
		public final int getCount()
		{
			return getResources().getStringArray(R.array.Gallery196480_photo_files).length;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			Object obj = super.instantiateItem(container, position);

			if (obj != null)
			{
				PhotoViewerFragment frag = (PhotoViewerFragment) obj;
				WeakReference<Fragment> ref = fragments.get(position);
				if (ref != null)
				{
					// Any earlier reference for this position is cleared before the new one
					// replaces it.
					ref.clear();
				}
				fragments.put(position, new WeakReference<Fragment>(frag));
			}
			return obj;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref = fragments.get(position);
			if (ref != null)
			{
				// The map entry is cleared but not removed, so later lookups for this position
				// yield a null fragment.
				ref.clear();
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			// Saved so that onCreate and onRestoreInstanceState bring back the user's caption
			// choice after recreation.
			outState.putBoolean("CaptionState", captionState);
		}
	}

 	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			// Read again here before the superclass restores state; a missing key defaults to
			// true.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate; it runs after the superclass teardown.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}


	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
	{
		// During a swipe, both the page leaving and the page entering get the current caption
		// state, without animation.
		updateFragment(position, captionState, false);
		updateFragment(position + 1, captionState, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageSelected(int position)
	{
		// viewPager.e is cleared before captionState is applied to the page at position.
		viewPager.e = null;
		updateFragment(position, captionState, false);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
}
