/*
 * Shows a grid of bundled photo assets and lets the user open one in a detail view, share it, or
 * set it as wallpaper. onCreate sizes square thumbnails from the display width and attaches
 * PhotoGridAdapter, whose holders report taps to onItemClick and build a long-press menu. Each
 * menu item carries the position as its id and group 1 for wallpaper or 3 for share. Wallpaper
 * first asks for storage-write permission, then copies the asset into the public Pictures folder
 * and offers a "set as" chooser, or sets it through WallpaperManager. wallpaperPending ties that
 * call to the receiver's success toast.
 */
package com.mivorio.dev660614.app941607;

import android.Manifest;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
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

public class Gallery196479 extends MivorioActivity implements ItemClickListener {
    /**
     * Static, so the static ThumbnailHolder can read it when deciding its menu entries.
     */
    private static boolean shareEnabled = true;

    /**
     * Evaluated once when the class loads; it gates the wallpaper menu entry and every path into
     * setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isRestricted();

    /**
     * One checker shared by all instances; isParentReachable asks it for the "material" theme.
     */
    private static MivorioActivity.ThemeChecker themeChecker = new ThemeChecker();

    /**
     * -1 marks "not yet calculated"; onCreate fills it once from ColumnCalculator, while the grid
     * itself uses columnCount.
     */
    int calculatedColumnCount = -1;
    private int lastSelectedIndex = -1;

    /**
     * Set right before WallpaperManager.setStream and cleared by WallpaperReceiver or on failure,
     * so the success toast shows only for wallpapers this activity set.
     */
    private boolean wallpaperPending = false;
    /**
     * The same instance must be passed to registerReceiver in onCreate and unregisterReceiver in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Side length in pixels of each square thumbnail, derived from the display width in onCreate.
     */
    private int itemSize = 0;

    /**
     * Grid span count computed in onCreate together with itemSize.
     */
    private int columnCount = 0;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    // 0: single list, 1: grid
    private int layoutType = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isParentReachable() {
        return themeChecker.hasTheme(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery196479_activity_title);
    }

    /**
     * Created in onCreate only when the layout contains the recycler view.
     */
    PhotoGridAdapter adapter;

    /**
     * One cell per entry of the photo index array; each cell's thumbnail is requested from
     * BitmapCache by asset path.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {
        private BitmapCache imageLoader = null;

        private final LayoutInflater inflater;

        /**
         * Read once in the constructor; its length is the item count and each entry is a file name
         * under the gallery asset folder.
         */
        String[] photoFiles;
        Resources resources;

        int photoIndexArrayId = R.array.Gallery196479_photo_index_files;

        /**
         * Pixel side length handed to every holder so all cells are the same square.
         */
        private int thumbnailSize;

        private ItemClickListener listener;

        public PhotoGridAdapter(Context ctx, int thumbnailSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(ctx);

            imageLoader = BitmapCache.getInstance(ctx);
            resources = ctx.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);


            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbnailSize, listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder hold, int i) {
            final ThumbnailHolder holder = (ThumbnailHolder) hold;
            if (holder != null && holder.thumbnail != null) {
                // An entry "a.jpg" becomes "Gallery196479/gallery_941607_660614_196479/a.jpg".
                final String photoFile = "Gallery196479/gallery_941607_660614_196479/" + photoFiles[i];
                final BitmapLoadCallback callback = new BitmapLoadCallback(holder.thumbnail, photoFile);
                // The tag records which path the view is waiting for; it is cleared below when the
                // cache returns a bitmap at once.
                holder.thumbnail.setTag(photoFile);
                final BitmapDrawable bm = imageLoader.getBitmap(photoFile, callback);
                // A null result leaves the view's current image untouched here.
                if (bm != null) {
                    holder.thumbnail.setImageDrawable(bm);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Static nested class, so it reads only the static flags and reaches the activity through
         * the listener.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private ItemClickListener listener;

            public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);

                // Registered only when at least one entry can appear, so a long press never opens
                // a menu with just a header.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a thumbnailSize square.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // May be RecyclerView.NO_POSITION (-1) while the adapter is updating; it is
                    // passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuinfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 marks wallpaper and group 3 marks share; the item id is the adapter
                    // position, and onContextItemSelected reads both back.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public final void onItemClick(final int position) {
        //Open the detail view
        try {
            // The detail activity is looked up by name; if it is absent the tap does nothing.
            Class detailClass = Class.forName("com.mivorio.dev660614.app941607.Gallery196479_Content");
            Intent intent = new Intent(Gallery196479.this, detailClass);
            // CLEAR_TOP removes any activities above an existing detail instance instead of
            // stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityNavigator.start(this, intent);
        } catch (ClassNotFoundException cnf) {
            // Detail activity not available; nothing to open
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position set in onCreateContextMenu; -1 means no position
        // and is left to the superclass.
        final int position = item.getItemId();
        if (position != -1) {
            String photoFile;
            // Groups match those in onCreateContextMenu; group 2 is consumed without action and
            // any other group goes to the superclass.
            switch (item.getGroupId()) {
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = shareEnabled
                                ? new Intent(Intent.ACTION_SEND) : null;

                        if (shareEnabled && shareIntent != null) {
                            shareIntent.setType("image/jpeg");
                            // Reads the photo_files array, not the adapter's photo index array, so
                            // both must list photos in the same order for the shared photo to
                            // match the pressed cell.
                            photoFile = getPhotoPath(position);
                            // getPhotoPath returns the literal "" for an empty entry, and this
                            // reference test matches that return.
                            if (photoFile != "") {
                                // The URI path "/Gallery196479/.../a.jpg" loses its leading slash
                                // in FileAssetProvider and becomes the asset path.
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev660614.app941607.provider.FileAssetProvider/" + photoFile));
                                shareIntent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                case 2:
                    break;
                case 1:
                    if (wallpaperEnabled) {
                        // Stored in fields so the rationale dialog and onRequestPermissionsResult
                        // can reuse them after the permission round trip.
                        requestCode = REQUEST_CODE_WALLPAPER_PERMISSION;
                        selectedPosition = position;
                        if (ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // When a rationale is due, the request is sent only if the user
                            // presses OK; Cancel does nothing.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                final String prompt = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(
                                                        Gallery196479.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        requestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                            default:
                                                break;
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(prompt)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create().show();
                            } else {
                                // No rationale is due, so the system prompt is shown directly.
                                ActivityCompat.requestPermissions(
                                        this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_WALLPAPER_PERMISSION);
                            }
                        } else {

                            // Permission is already held, so the wallpaper is set without waiting
                            // for a result.
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns photo path string.
     */
    private String getPhotoPath(int num) {

        // num must be a valid index into the array; an empty entry yields "".
        String[] photoFiles = getResources().getStringArray(R.array.Gallery196479_photo_files);
        if (!"".equals(photoFiles[num])) {
            return "Gallery196479/gallery_941607_660614_196479/" + photoFiles[num];
        } else {
            return "";
        }
    }


    /**
     * Saves the photo to external storage and returns its file URI.
     */
    private Uri savePhotoToStorage(int num, boolean isWallpaper) {

        final String imagePath = getPhotoPath(num);
        // An empty photo entry gives nothing to save.
        if (imagePath == "") {
            return null;
        }

        // Get name
        final Uri uri = Uri.parse(imagePath);
        if (uri == null) {
            return null;
        }
        // For "Gallery196479/.../sunset.jpg" the title is "sunset.jpg" and the extension ".jpg".
        String title = uri.getLastPathSegment();
        String extension = title.substring(title.lastIndexOf("."));

        // Name for wallpapers
        if (isWallpaper) {
            if (title == null || "".equals(title)) {
                title = "wallpaper";
                extension = ".jpg";
            } else {
                extension = title.substring(title.lastIndexOf("."));
                title = "wallpaper";
            }

            // Name for others
        } else {
            if (title == null || "".equals(title)) {
                title = "image";
                extension = ".jpg";
            }
        }

        // Find dir
        File directory;
        // From API 8 the public Pictures directory is asked for; before that the path is built
        // under external storage.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            directory = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Vegeta Wallpaper Art");
        } else {
            directory = new File(
                    Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Vegeta Wallpaper Art");
        }

        // Create missing dirs
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // Set path
        String path = directory.getAbsolutePath();

        // List the URI
        String imageUrl = null;
        if (path != null) {
            imageUrl = uniqueFileUri(path, title, extension);
        }

        // Copy original image to storage
        Uri savedUri = null;
        File file = null;
        if (imageUrl != null) {
            savedUri = Uri.parse(imageUrl);
            if (savedUri != null) {
                file = new File(savedUri.getPath());
            }
        }
        if (file != null) {
            try {
                // openFd reads the asset, and the copy overwrites nothing because the name was
                // just checked as unused.
                copyAssetToFile(getResources().getAssets().openFd(imagePath), file);
                // The media scanner broadcast lets gallery apps see the new file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri));
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy leaves no file behind, so the caller offers nothing.
                file.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        // Null when the photo entry is empty or no target URI could be built.
        return savedUri;
    }

    /**
     * List the next available URI for a photo based on its title and its extension.
     *
     * @param path     path photo saving
     * @param fileBase title of the photo
     * @param fileExt  extension of the photo
     * @return URI for the photo as String
     */
    private static String uniqueFileUri(String path, String fileBase, String fileExt) {
        // Counts up from 0: if "wallpaper.jpg" and "wallpaper1.jpg" exist, the loop stops at
        // "wallpaper2.jpg".
        int index = 0;
        String fileName = fileBase + fileExt;
        File file;

        for (file = new File(path, fileName); file.exists(); file = new File(path, fileName)) {
            index++;
            fileName = fileBase + index + fileExt;
        }
        // Built by plain concatenation, so path is used as given.
        return "file://" + path + File.separator + fileName;
    }

    /**
     * Copies the content of the asset into the given file.
     *
     * @param fd      asset to copy
     * @param newFile file to write to
     */
    private static void copyAssetToFile(
            AssetFileDescriptor fd,
            File newFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            // Each read fills up to 8192 bytes and only the c bytes read are written.
            byte[] buf = new byte[8192];
            input = new BufferedInputStream(fd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(newFile));

            int c;
            while ((c = input.read(buf)) != -1) {
                output.write(buf, 0, c);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {

            // Input closes before output; closing the buffered output flushes its last bytes, so a
            // failure there is rethrown.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Sets the photo as wallpaper, through the "set as" chooser where available,
     * otherwise directly through the WallpaperManager.
     */
    private void setAsWallpaper(final int position) {
        if (!wallpaperEnabled) {
            return;
        }
        // The chooser path runs on API 9 and up or when WallpaperHelper asks for it; otherwise the
        // asset is streamed straight to WallpaperManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.needsChooser()) {
            if (!wallpaperEnabled) {
                return;
            }

            // Get path to file
            String imagePath = getPhotoPath(position);
            if (imagePath != "") {

                // Copy original image to storage
                Uri imageUri = savePhotoToStorage(position, wallpaperEnabled);
                File file = new File(imageUri.getPath());
                String fullPath = file.getAbsolutePath();

                // Check if required to add media content
                Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{Images.Media._ID},
                        Images.Media.DATA + "=? ",
                        new String[]{fullPath}, null);
                if (cursor != null && cursor.moveToFirst()) {

                    int id = cursor.getInt(cursor
                            .getColumnIndex(Images.Media._ID));

                    imageUri = Uri.withAppendedPath(
                            Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (file.exists()) {

                    // Add to media store
                    ContentValues values = new ContentValues();
                    values.put(Images.Media.DATA, fullPath);
                    imageUri = getContentResolver().insert(
                            Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    imageUri = null;
                }
                // Closed on every branch once the id or insert result is taken.
                if (cursor != null) {
                    cursor.close();
                }

                // Run intent
                if (imageUri != null) {
                    // ACTION_ATTACH_DATA opens the "set as" handlers; the read and write grants
                    // let the chosen app use the content URI.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // Reached when no activity handles the chooser; WallpaperHelper's fallback
                        // comes first, then a direct set from the asset.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                String photoFile = getPhotoPath(position);
                                if (photoFile != "") {
                                    try (InputStream stream = this.getResources().getAssets().open(photoFile)) {
                                        // Set before setStream so the ACTION_WALLPAPER_CHANGED
                                        // broadcast it causes finds it true and shows the success
                                        // toast.
                                        wallpaperPending = true;
                                        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(stream);
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }

                            } catch (NullPointerException ne) {}
                        }
                    }
                }
            }
        } else {
            final String photoFile = getPhotoPath(position);
            if (photoFile != "") {
                // try-with-resources closes the asset stream whether or not setStream succeeds.
                try (InputStream stream = this.getResources().getAssets().open(photoFile)) {
                    wallpaperPending = true;
                    final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(stream);
                    getActivityTitleForAnalytics();
                } catch (IOException ioe) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Attach receiver to track when the wallpaper is set
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        if (calculatedColumnCount == -1) {
            // Computed only once per activity instance while the field still holds -1.
            calculatedColumnCount = ColumnCalculator.calculate(this);
        }

        setToolbarTitle(R.string.Gallery196479_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            //setup layout manager
            final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();

            // For a 1080x1920 display: min(360, 640) = 360, 1080 / 360 = 3 columns and itemSize
            // 360. For 1000 wide: 333, then 3.003 rounds up to 4 columns and itemSize 250.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / itemSize;
            if (columnCount < (double) display.getWidth() / itemSize) {
                columnCount++;
            }

            // Recomputed after the column count rounds up so the columns span the width, minus any
            // remainder from integer division.
            itemSize = display.getWidth() / columnCount;

            // Lets RecyclerView skip re-measuring itself when adapter contents change.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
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

            adapter = new PhotoGridAdapter(this, itemSize, this);
            if (layoutType == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        // Also called again from onDelayedAdLoad with the same container.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate so the activity is not leaked after
        // destruction.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_WALLPAPER_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // selectedPosition was stored in onContextItemSelected before the request.
                    setAsWallpaper(selectedPosition);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Position awaiting the wallpaper permission; set in onContextItemSelected and read after the
     * grant.
     */
    private int selectedPosition;
    int requestCode;
    /**
     * Request code that routes the permission result back to the wallpaper flow.
     */
    private static final int REQUEST_CODE_WALLPAPER_PERMISSION = 2;

    /**
     * An inner class so it can read and clear the activity's wallpaperPending; wallpaper changes
     * made elsewhere find it false and stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
