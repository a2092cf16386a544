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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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

/**
 * Implements the gallery photo viewer
 */

public class Gallery196479_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	
	private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker(); 
	
	
    int selectedIndex = -1;
   
	/**
	 *  Android ViewPager that displays the images
	 */
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Set to 2 in ensureStoragePermission and matched by case 2 in onRequestPermissionsResult.
     * Change both together.
     */
    private int permissionRequestCode;
 
    /**
     * Configuration properties for the photo viewer. 
     */
    private boolean applyIntentIndex = true;
    private boolean wallpaperEnabled = !DeviceCheck.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsDefault = false;
        
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, or
     * unregistering fails or the receiver leaks.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true only just before a direct setStream call. The chooser path never sets it, so no
     * success toast appears for a wallpaper set through another app.
     */
    private boolean wallpaperPending = false;
    
    private final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			
			// Report success only for a wallpaper this activity set
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
    	
    }
        
    // flag to track state of captions so we can initialize new fragments
    private boolean captionsShown = captionsDefault;
    
    // Image loading
    private BitmapCache bitmapCache = null;
  
    /**
     * Creates and returns a unique file path in device 
     * storage to copy an asset file. 
     */ 
    private Uri copyPhotoToStorage(final int position, final boolean 
    		isWallpaperFile) {
    	Uri filePathUri = null;
    	File tempFile = null;
    	String assetPath = getPhotoPath(position);
    	
        if (assetPath != "") {
        	final Uri currentUri = Uri.parse(assetPath);
        	
        	if (currentUri != null) {
        		final String lastSegment = currentUri.getLastPathSegment();
        		
        		// Wallpaper copies are named "wallpaper", other copies keep
        		// the asset's file name.
        		String fileBase;
        		// fileExt keeps the dot, so "photo.png" gives ".png". A non-wallpaper copy also
        		// keeps the whole segment as its base, so "photo.png" is stored as
        		// "photo.png.png".
        		String fileExt = lastSegment.substring(
        				lastSegment.lastIndexOf("."));
        		if (isWallpaperFile) {
        			if ((lastSegment != null) && !"".equals(lastSegment)) {
        				fileExt = lastSegment.substring(
        						lastSegment.lastIndexOf("."));
        				fileBase = "wallpaper";
        			}
        			else {
        				fileBase = "wallpaper";
        				fileExt = ".jpg";
        			}
        		}
        		else {
        			if ((lastSegment != null) && !"".equals(lastSegment)) {
        				fileExt = lastSegment.substring(
        						lastSegment.lastIndexOf("."));
        				fileBase = lastSegment;
        			}
        			else {
        				fileBase = "image";
        				fileExt = ".jpg";
        			}        			
        		}
        		        		
            	// Folder in the public pictures directory for copied images. 
            	final File directory;
                
            	// getExternalStoragePublicDirectory exists only from API 8. Older devices build
            	// the same Pictures path by hand.
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            		 directory = new File(
            				 Environment.getExternalStoragePublicDirectory( 
          				        Environment.DIRECTORY_PICTURES), 
          				        File.separator + "Vegeta Wallpaper Art");
            	} else {
            		directory = new File(Environment.getExternalStorageDirectory() 
            				+ File.separator + "Pictures" 
            				+ File.separator + "Vegeta Wallpaper Art");
            	}
            	
        		// The folder is created on first use, and an existing folder is left as is.
        		if(!directory.exists()) {
        		    directory.mkdirs();
        		}
        		final String dirPath = directory.getAbsolutePath();  
        		// Create a unique file path and uri for the copied asset file. 
        		String fileUri = null;
        		if (dirPath != null) {        				
        			// Produces names like wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg for
        			// later copies.
        			fileUri = uniqueFileUri(dirPath, fileBase, fileExt);
        		}
        		
        		if (fileUri != null) {
        			filePathUri = Uri.parse(fileUri);
        			if (filePathUri != null) {
        			tempFile = new File(filePathUri.getPath());
        			}
        		}
        	}
        	
        	if (tempFile != null) {
				try {
	        		// If the copy fails, the partial file is deleted, the failure is shown and the
	        		// uri is still returned. Callers must therefore check that the file exists, as
	        		// setAsWallpaper does before inserting into MediaStore.
	        		copyAsset(getResources().getAssets().openFd(assetPath), tempFile);
	        		
	        		// Notify that a new image file is written to storage
	        		// so it becomes immediately visible in the system's 
	        		// media content provider.
	        		sendBroadcast(new Intent(
        				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, filePathUri));
				} catch (IOException e) {
					e.printStackTrace();
					tempFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, 
							Toast.LENGTH_LONG).show();
				}
        	}
        }
    	
    	return filePathUri;
    }
    
    private static void copyAsset(final AssetFileDescriptor assetFd, 
    		final File copyFile) throws IOException {
    	
    	InputStream is = null;
    	OutputStream os = null;
        try {
        	final byte[] copyBuffer = new byte[8192];
            is = new BufferedInputStream(assetFd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(copyFile));
            int read = 0;

            // read returns -1 at end of stream. Only the bytes actually read are written, since
            // the last chunk is usually shorter than the buffer.
            while((read = is.read(copyBuffer)) != -1){
                os.write(copyBuffer, 0, read);
            }
        } catch (IOException ex) {
        	ex.printStackTrace();
        	// Rethrown so copyPhotoToStorage skips the scanner broadcast for a failed copy.
        	throw ex;
        } finally {
        	try {
	        	if (is != null) {
	        		is.close();
	        	}
	        	if (os != null) {
	        		os.close();
	        	}
        	} catch (IOException ex) {
        		ex.printStackTrace();
        		throw ex;
        	}
        }

    }
    
    /**
     * Creates a unique uri for a file. If fileName exists returns 
     * filename + filenumber + filetype
     */
    private static String uniqueFileUri(final String dir, 
    		final String fileBase, final String fileExt) {
    	String fileName = fileBase + fileExt;

    	File file = new File(dir, fileName);

    	// check if file exists
    	int count = 0;
    	// Probes numbered names until a free one is found: base+ext first, then base1+ext,
    	// base2+ext and so on. Existing files are never overwritten.
    	while(file.exists()) {
    		count++;
    		fileName = fileBase + count + fileExt;
    		file = new File(dir, fileName);
    	}
    	
    	return "file://" + dir + File.separator + fileName;
    }
    
    private void ensureStoragePermission() {
        // This value must equal the case label in onRequestPermissionsResult, or the granted
        // result never reaches setAsWallpaper.
        this.permissionRequestCode = 2;
        
		// When permission is already held, the wallpaper is set at once. Otherwise the result
		// arrives asynchronously in onRequestPermissionsResult.
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
              != PackageManager.PERMISSION_GRANTED) {

		           // Should we show an explanation?
		           if (ActivityCompat.shouldShowRequestPermissionRationale(this,
		                   "android.permission.WRITE_EXTERNAL_STORAGE")) {

		               // Show an explanation to the user *asynchronously* -- don't block
		               // this thread waiting for the user's response! After the user
		               // sees the explanation, try again to request the permission.

		               final String message = getString(
		            		   R.string.file_save_permission_request);
		               final DialogInterface.OnClickListener buttonListener = 
		            		   new DialogInterface.OnClickListener() {
		            	   @Override
		            	   public final void onClick(
	            				   final DialogInterface dialog, final int which) {
		            		   // Cancel and any other button do nothing, so the user has to pick
		            		   // the menu entry again to retry.
		            		   switch (which) {
		            		   case DialogInterface.BUTTON_POSITIVE:
				                   ActivityCompat.requestPermissions(
				                		   Gallery196479_Content.this,
				 	                       new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
				 	                       Gallery196479_Content.this.
				 	                       		permissionRequestCode);				                   				                   
		            			   break;
		            		   case DialogInterface.BUTTON_NEGATIVE:
		            		   default:
		            			   break;
		            		   }
		            	   }
		               };
		               
		               // Rationale dialog with OK and Cancel buttons
			           final AlertDialog.Builder alertinstance = 
			           	new AlertDialog.Builder(this);
			           alertinstance.setMessage(message).setPositiveButton(
			           	android.R.string.ok, buttonListener).setNegativeButton(
			           	android.R.string.cancel, buttonListener);
			           final AlertDialog alert = alertinstance.create();
			           alert.show();
		           } else {

		               // No explanation needed, we can request the permission.

		               ActivityCompat.requestPermissions(this,
		                       new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
		                       this.permissionRequestCode);
		           }
		       } else {
		           // Permission already granted, proceed with action. 
		    	   setAsWallpaper(pager.getCurrentItem());		           
		       }
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode,
            final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted, proceed with action.
                	setAsWallpaper(pager.getCurrentItem());

                }
                return;
            }

            // Other request codes belong to the base activity.
            default:
            	super.onRequestPermissionsResult(
            			requestCode, permissions, grantResults);
        }
    }
   
    
    /**
     * updates OnPagerChangeListener so that the loading progress bar 
     * is maintained as the photo is swiped along.
     */
    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    	// refresh current and next page to update progress indicator
    	updatePhotoFragment(position, captionsShown, false);
    	// position + 1 can be past the last page, and updatePhotoFragment ignores out-of-range indexes.
    	updatePhotoFragment(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(final int position) {
    	pager.e = null;
    	updatePhotoFragment(position, captionsShown, false);
    }

    /**
     * adds the wallpaper and share entries to the context menu
     * when those features are enabled. 
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
    		final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        
        // add context menu items dynamically based on supported features
        if (wallpaperEnabled) {
        	// Group ids 1 and 3 are what onContextItemSelected switches on. Group 0 is used by the
        	// options-menu share item.
        	menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled){
        	menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);        	
        }
        
    }
    
    /**
     * handles context menu selections
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
    	
    	// The menu actions run only when the pager reports a current item other than -1.
    	final int photoIndex = pager.getCurrentItem();
        final int menuGroup = item.getGroupId();
        boolean handled = true;

        // handles clicking of context menu or overflow menu.
        if (photoIndex != -1) {
                switch (menuGroup) {
                case 1: // set as wallpaper
                	if (wallpaperEnabled) {
                		// Wallpaper setting always goes through the storage permission check
                		// first.
                		ensureStoragePermission();                		
                	}
                    break;
                case 2:
                	break;
                case 3: // share photo
                	if (shareEnabled) {
                		final Intent shareIntent = createShareIntent(photoIndex);

                		// check that something's supposed to be shared 
                		if (shareIntent != null) {
                			startActivity(shareIntent);
                		}
                	}
                	break;
                default:
                	handled =  super.onContextItemSelected(item);
                }
        }
        else {
        	handled = super.onContextItemSelected(item);
        }
        return handled;
    }
 
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * handles creation of menu items
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
              
        // remove especial options here if necessary
        if (menu != null) {
        	// captionsDefault is never changed from false, so the captions item is always removed
        	// here.
        	if (!captionsDefault) {
	        	menu.removeItem(R.id.captions);
        	}
 
        	if (!wallpaperEnabled) {
	            menu.removeItem(R.id.set_as_wallpaper);
        	}
        	            
        }
        
        if (shareEnabled) {
	        // Added in code rather than in the menu resource so that it exists only when sharing
	        // is enabled.
	        final MenuItem share = menu.add(0, R.id.share, 0, 
	        		R.string.options_menu_share);
	        if(share != null) {
	        	share.setShowAsAction(
	        			MenuItem.SHOW_AS_ACTION_ALWAYS);
	        }
	        
		 	if (share != null) {
		 		share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		 		share.setIcon(R.drawable.ic_share_black_24dp);

		 	}        
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setContentView() {
          setContentView(R.layout.photo_main);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        
        switch (itemId) {
        case R.id.captions:
        	captionsShown = !captionsShown;
        	
        	// update all captions. The current page is updated with
        	// animation, the other cached pages without.
        	final int current = pager.getCurrentItem();
	        updatePhotoFragment(current, captionsShown, true);
        	// Only pages whose weak reference is still alive are updated. Pages created later read
        	// captionsShown in getItem.
        	for(int i = 0; i < pagerAdapter.getCount(); i++) {
        		Fragment cached = null;
        		final WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
        		if (ref != null) {
        			cached = ref.get();
        		}
        		final PhotoViewerFragment frag = 
        			(PhotoViewerFragment) cached;
	        	if (i != current && frag != null) {
	        		frag.setCaptionShown(captionsShown, false);
	        	}
        	}        	
        	break;
        case R.id.set_as_wallpaper:
        	ensureStoragePermission();
        	break;
        case R.id.share: 
        	final Intent shareIntent = createShareIntent(pager.getCurrentItem());
        	if (shareIntent != null) {
        		startActivity(shareIntent);
        	}
        	break;
        default:
        	return super.onOptionsItemSelected(item);
        }
        
        return true;
    }
    
    /**
     * returns an intent to attach and share the currently
     * shown photo
     * 
     * @param index index of item photo in photo array 
     * @return returns intent or null
     */
    private Intent createShareIntent(final int index) {
    	Intent send = null;
    		
    	if (shareEnabled) {
    		if (shareEnabled) {
    			send = new Intent(Intent.ACTION_SEND); 
    			send.setType("image/jpeg");
	    		final String assetPath = getPhotoPath(index);
	    		if (assetPath != "") {
	    			// The share uri is the provider authority followed by the asset path, so the
	    			// provider must resolve paths relative to the assets root.
	    			send.putExtra(Intent.EXTRA_STREAM, Uri.parse(
	    					"content://com.mivorio.dev660614.app941607.provider.FileAssetProvider/"
	    							+ assetPath));    			
	    		}
	    		else {
	    			send = null;
	    		}
    		} 
    		else {
    			send = null;
    		}
    	}
    	
    	if (send != null) {
	    	// share with Android's built-in sharing capabilities 
	    	send = Intent.createChooser(send, getString(R.string.share_using));

	    	return send;
		}
		else {
			return null;
		}
    }
    
    private String getPhotoPath(final int index) {
    	String assetPath = "";
    	final Resources res = getResources();
    	final String[] files = res.getStringArray(R.array.Gallery196479_photo_files);
    	// An out-of-range index or an empty entry yields "". Callers use "" to mean that there is
    	// no photo.
    	if ((index >= 0) && (index < files.length)) {
    		final String file = files[index];
    		if (!"".equals(file)) {
    			// This prefix must match the one in PhotoPagerAdapter.getItem, or sharing and
    			// wallpaper would refer to a different file than the one displayed.
    			assetPath = 
            	    "Gallery196479/gallery_941607_660614_196479/" 
            	    	+ file;
    		}
    	}    	
    	
    	return assetPath;
    }
        
    /**
     * Helper that decides how to ultimately set the picture as wallpaper. On old
     * platforms the wallpaper is set directly; otherwise the photo is copied to
     * storage and offered to the system chooser, with direct setting as fallback. 
     * @param index index of the selected photo
     */
    private void setAsWallpaper(final int index) {
    	if (wallpaperEnabled) {
    		
    	// Direct setting is used only on API levels below 9 when WallpaperHelper reports that no
    	// chooser is needed.
    	if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.needsChooser()) {
    		final String assetPath = getPhotoPath(index);

    		if (assetPath != "") {
    			try (InputStream is = 
    					getResources().getAssets().open(assetPath)) {
    				// The flag is set before setStream so that the ACTION_WALLPAPER_CHANGED
    				// broadcast triggered by this call shows the success toast. It is reset on
    				// failure so a later change made elsewhere is not reported.
    				wallpaperPending = true;
    				WallpaperManager.getInstance(this).setStream(is);
    				getActivityTitleForAnalytics();
    			} catch (IOException e) {
    				wallpaperPending = false;
    				Toast.makeText(this, R.string.failed_to_set_wallpaper, 
    						Toast.LENGTH_LONG).show();
    			} 
    		}
    	}
    	else {
    		// Now we have permission to access storage. Do what the user 
    		// asked earlier! 
    		if (wallpaperEnabled) {
    			final String assetPath = getPhotoPath(index);
    			if (assetPath != "") {	            	   
    				// wallpaperEnabled is always true inside this branch, so the copy is always
    				// named "wallpaper" plus the asset's extension.
    				final Uri filePathUri = copyPhotoToStorage(index, 
    						wallpaperEnabled);
    				final File tempFile = new File(filePathUri.getPath());
    		
    				Uri uri = null;
    				String filePath = tempFile.getAbsolutePath(); 
    				ContentResolver cr = getContentResolver();
    				String[] imageColumns = {MediaStore.Images.Media._ID};
    				String imageOrderBy = null;
    				// Looks the copy up in MediaStore by its file path, because the scanner
    				// broadcast from the copy may not have been processed yet. An existing row is
    				// reused, and a new row is inserted only when the copy really exists on disk.
    				Cursor imageCursor = cr.query(
    					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
    					imageColumns,	MediaStore.Images.Media.DATA + "=? ",
    					new String[] {filePath}, imageOrderBy);
    				if(imageCursor != null && imageCursor.moveToFirst()){
    				    int id = imageCursor.getInt(imageCursor.getColumnIndex(
    				                MediaStore.Images.Media._ID));
    				    uri = Uri.withAppendedPath(MediaStore.Images.Media
    				            .EXTERNAL_CONTENT_URI, String.valueOf(id ));
    				}
    				else if (tempFile.exists()) {
    					ContentValues values=new ContentValues();
    					values.put(MediaStore.Images.Media.DATA, filePath);
    					uri = getContentResolver().insert(
    						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    				}
    				if (imageCursor != null) {
    					imageCursor.close();
    				}
    			
     				if (uri != null) {    				
	        			// ACTION_ATTACH_DATA lets the user pick an app that sets the image as
	        			// wallpaper or contact photo. The "mimeType" extra is there for handlers
	        			// that read it instead of the intent type.
	        			final Intent choose = new Intent(Intent.ACTION_ATTACH_DATA);
	        			choose.setDataAndType(uri, "image/*");
	        			choose.putExtra("mimeType", "image/*");
	        			choose.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        			choose.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	        			final Intent chooser = Intent.createChooser(choose, 
	        					getString(R.string.set_as_chooser_title));
	        			// Required because the chooser is started with flags that put it in its
	        			// own task.
	        			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			    getActivityTitleForAnalytics();
	    			
	        			try {
	        				startActivity(chooser);
	        			} 
	        			catch (ActivityNotFoundException ex) {
	            			// Reached only when no activity handles the chooser intent.
	            			if (WallpaperHelper.hasFallback()) {
	            				WallpaperHelper.showFallback(this);
	            			} 
	            			else {
	            				// No activity handles ACTION_ATTACH_DATA,
	            				// so we fall back to setting the wallpaper directly
	            				try {
	            		    		if (assetPath != "") {
	            		    			try (InputStream is = 
	            		    					getResources().
	            		    					getAssets().open(assetPath)) {
	            		    				wallpaperPending = true;
	            		    				WallpaperManager.getInstance(this)
	            		    					.setStream(is);
	            		    				getActivityTitleForAnalytics();
	            		    			} catch (IOException e) {
	            		    				wallpaperPending = false;
	            		    				Toast.makeText(this, 
	            		    						R.string.failed_to_set_wallpaper, 
	            		    						Toast.LENGTH_LONG).show();
	            		    			} 
	            		    		}
	            				} catch (NullPointerException e) {
	            					// ignored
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
     * Minimal implementation to initialize the action bar and keep
     * Fragments in the stack. Initializes and loads Captions state.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 

        setToolbarTitle(R.string.Gallery196479_activity_title);
        
        // restore captions shown state
        captionsShown = savedInstanceState != null ? 
        		savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
        
        // initialize the image cache
        bitmapCache = BitmapCache.getInstance(this);
        

        // listen for wallpaper changes to report a successful set
        final IntentFilter filter = new IntentFilter(
        		Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, filter);
                	
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        
        // convert 16dp into pixels
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        								
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        
        if (applyIntentIndex) {
            final Intent intent = getIntent();
            final Bundle extras = intent.getExtras();
            int idx = -1;
            if (extras != null) {
            	// An extra of -1 or no extra at all leaves the pager on its first page.
            	idx = extras.getInt("index_position", -1);
            }
            
            // check intent for starting index, 
            // and move there if one is given
            if (idx != -1) {
            	pager.setCurrentItem(idx, false);
            }
        }
        
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout),
      		  	com.mivorio.dev660614.app941607.ads.AdPlacement.CONTENT);
    }
    
    
    protected String getActivityTitleForAnalytics() { 
        return getString(R.string.Gallery196479_activity_title);
    }
    
    protected boolean isParentReachable() {
    	return themeChecker.hasTheme(this, "material");
    }
    
    
    @Override
    protected int getDetailOverridesResId() {
  		int resId = super.getDetailOverridesResId();
  		// Unpinned detail styles are swapped for their pinned counterparts. Any other style is
  		// returned unchanged.
  		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
  			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
  		}
  		else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
  			resId = R.style.DetailOverrides_PinnedNoImage;
  		}
  		return resId; 
    }
    
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isDetailActivity() {
        return true;
    }
    
    @Override
    public void onDelayedAdLoad() {
    	super.onDelayedAdLoad();
    	AdHelper.loadAd(this, findViewById(R.id.contentAdLayout),
          com.mivorio.dev660614.app941607.ads.AdPlacement.CONTENT);
    }
    
    
    protected boolean isToolbarEnabled() {
    	return true;
    }
    
    @Override protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
             super.onResume();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public void onSaveInstanceState(final Bundle state) {
        super.onSaveInstanceState(state);
        
        // stash state of captions to restore after orientation changes
        if (state != null) {
	        // The key "CaptionState" must match the reads in onCreate and onRestoreInstanceState.
	        state.putBoolean("CaptionState", captionsShown);
        }
    }
    
    @Override
    protected void onRestoreInstanceState(final Bundle state) {
        if (state != null) {
	        captionsShown = state.getBoolean("CaptionState", true);
        }        	
        super.onRestoreInstanceState(state);
    }
    
    /**
     * updates state of any photo fragments in the viewpager cache. 
     * @param index
     * @param show
     * @param animate
     */
    private void updatePhotoFragment(final int index, 
    		final boolean show, final boolean animate) {
        // instantiateItem returns the adapter's existing fragment for the index or creates one, so
        // this also works for pages that are not yet shown.
        if ((index >= 0) && (index < pagerAdapter.getCount())) {
    		final PhotoViewerFragment frag = (PhotoViewerFragment) 
        		pagerAdapter.instantiateItem(pager, index);
        	if (frag != null) {
        		frag.setCaptionShown(show, animate);
        	}
    	}
    }
    
    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
 
    
    /**
     * A {@link FragmentStatePagerAdapter} that returns a photo viewer
     * fragment for each photo and keeps weak references to them. 
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by pager position. The references are weak so that this map never keeps a
         * destroyed fragment alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;
        
        public PhotoPagerAdapter(final FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        }
        
        /**
         * Performs standard fragment destruction logic and updates our local cache of fragments. 
         */
        @Override
        public final void destroyItem(final ViewGroup container, 
        		final int position, final Object obj) {
            super.destroyItem(container, position, obj);
            // The cleared reference stays in the map, so later lookups get null from get() rather
            // than a stale fragment.
            final WeakReference<Fragment> wr = fragmentRefs.get(position);
            if(wr != null) {
                wr.clear();
            }
        }

        @Override
        public final int getCount() {
            final Resources res = Gallery196479_Content.this.getResources();
            final String[] files = res.getStringArray(R.array.Gallery196479_photo_files);
            // The count is read from the photo_files array on every call. getItem indexes titles
            // and captions with the same position, so all three arrays must have the same length.
            return files.length;
        }

        /**
         * Handles fragment creation for each photo including caption and other content.  
         * 
         * @param position absolute position of the fragment
         */
        @Override
        public final Fragment getItem(final int position) {
            final Resources res = Gallery196479_Content.this.getResources();
            final Fragment frag;
            if (res != null) {
	            final String[] files = res.getStringArray(R.array.Gallery196479_photo_files);
	            final String[] titles = res.getStringArray(R.array.Gallery196479_photo_titles);
	            final String[] captions = res.getStringArray(R.array.Gallery196479_photo_captions);
	
	            // A null fragment is returned if the resources or any of the arrays cannot be
	            // read.
	            if ((files != null) && (titles != null) && (captions != null)) {
	            	final String assetPath = "Gallery196479/gallery_941607_660614_196479/" 
	            	    + files[position];
	            	final String photoName = titles[position]; 
	            	final String photoCaption = captions[position];
	            	frag = PhotoViewerFragment.newInstance(assetPath, photoName,
		            	photoCaption, captionsShown, bitmapCache);
	            }
	            else {
	            	frag = null;
	            }    	            
            }
            else {
            	frag = null;
            }
         
            return frag;
        }

        /**
         * Instantiates a child fragment for a photo and caches a weak reference to it. 
         */
        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            // The base class returns the fragment it already holds for this position or creates
            // one through getItem. The cast assumes that getItem only produces
            // PhotoViewerFragment.
            final Object obj = super.instantiateItem(container, position);
            if(obj != null) {   
       			final PhotoViewerFragment frag = (PhotoViewerFragment)obj; 
                final WeakReference<Fragment> wr = fragmentRefs.get(position);
                if(wr != null) {
                	// The previous reference for this position is cleared before it is replaced.
                	wr.clear();
                }
	            fragmentRefs.put(position, new WeakReference<Fragment>(frag));
	        }
	      return obj;
        }
    
    }
}
