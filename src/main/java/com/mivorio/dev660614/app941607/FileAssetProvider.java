/*
 * Serves the app's bundled assets to other apps through content URIs whose path, minus its leading
 * slash, names the asset. query returns a one-row cursor with name, size when known, type and a
 * data column, and the two open methods return an AssetFileDescriptor from the AssetManager
 * captured in onCreate. Every URI is reported as image/jpeg. Writes change nothing: update and
 * delete report zero rows and insert returns null.
 */
package com.mivorio.dev660614.app941607;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Content provider to access file assets by URI.
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Set once in onCreate; query and both open methods read assets through it.
     */
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        //Find the asset's fileSize
        long fileSize = 0;
        // Drops the leading slash of the URI path, e.g. "/dir/photo.jpg" becomes the asset path
        // "dir/photo.jpg"; a URI without a path gives null.
        String assetPath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (assetPath != null) {
            AssetFileDescriptor afd = null;
            try {
                // openFd throws for an asset it cannot open, which leaves fileSize at 0 so the
                // size column is dropped.
                afd = assetManager.openFd(assetPath);
                if (afd != null) {
                    fileSize = afd.getLength();
                }
            } catch (IOException e) {
                //Unable to get file length
            } finally {
                if (afd != null) {
                    try {
                        // Only the length was needed, so the descriptor is closed at once and the
                        // stream is reopened later by the open methods.
                        afd.close();
                    } catch (IOException e) {
                        //Ignore
                    }
                }
            }
        }

        // A size of 0 is treated as unknown and leaves out the SIZE column. For a 52000-byte asset
        // "dir/photo.jpg" the row is photo.jpg, 52000, image/jpeg, photo.jpg.
        String[] cols = fileSize == 0
                ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA}
                : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                        MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

        MatrixCursor cursor = new MatrixCursor(cols);

        // Fixed for every asset, matching getType.
        String fileType = "image/jpeg";
        // The DATA column carries the last path segment, not a file-system path.
        cursor.addRow(fileSize == 0
                ? new Object[]{uri.getLastPathSegment(), fileType, uri.getLastPathSegment()}
                : new Object[]{uri.getLastPathSegment(), fileSize, fileType, uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {

        // No path and an asset that will not open both surface as FileNotFoundException with the
        // same message.
        String assetPath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            // The caller receives the descriptor and is responsible for closing it.
            return assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {

        // Same lookup as openTypedAssetFile; the mode argument is ignored because assets can only
        // be read.
        String assetPath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    private static String buildErrorMessage(Uri uri) {
        // Formats the string resource with the URI as its argument, which needs the application
        // instance from MivorioApplication.getInstance().
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
