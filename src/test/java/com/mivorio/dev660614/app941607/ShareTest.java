/*
 * Robolectric tests for sharing a photo. The two share tests trigger the share action, one from a
 * grid long-press and one from the detail toolbar, and then hand off to assertSharedPhoto. That
 * helper takes the activity's next started chooser, unwraps an ACTION_SEND intent and reads the
 * stream URI back through the content resolver. The other tests query the provider directly for
 * its name, size and type columns, and check that a path with no asset behind it fails with the
 * URI in the message.
 */
package com.mivorio.dev660614.app941607;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;

/**
 * Share: a chooser for the photo's FileAssetProvider URI, which the provider answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * A content URI is this prefix followed by an asset path, so the URI's path names the same
     * file that getAssets().open reads.
     */
    private static final String AUTHORITY = "content://com.mivorio.dev660614.app941607.provider.FileAssetProvider/";
    private static final String PHOTO = "Gallery196479/gallery_941607_660614_196479/green_square.jpg";

    @Test
    public void sharingFromTheIndexLongPressHandsOnThePhotosBytes() throws Exception {
        Gallery196479 index = Robolectric.setupActivity(Gallery196479.class);
        RecyclerView grid = index.findViewById(R.id.recycler);
        // Child 1 is the grid's second cell, and group 3 picks its share entry. That cell is
        // expected to be green_square in the first gallery's folder.
        index.onContextItemSelected(Screens.contextItem(grid.getChildAt(1), 3));
        assertSharedPhoto(index, PHOTO);
    }

    @Test
    public void sharingFromTheDetailToolbarHandsOnThePhotosBytes() throws Exception {
        // Position 2 is the third photo of this gallery, expected to be teal_square.
        Intent open = new Intent(Intent.ACTION_VIEW).putExtra("index_position", 2);
        Gallery196480_Content detail = Robolectric.buildActivity(Gallery196480_Content.class, open).setup().get();
        // This runs work posted to the main looper during setup before the toolbar action is
        // invoked.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.share, 0));
        assertSharedPhoto(detail, "Gallery196480/gallery_941607_660614_196480/teal_square.jpg");
    }

    @Test
    public void theProviderTellsNameSizeAndType() throws Exception {
        ContentResolver resolver = Robolectric.setupActivity(MainActivity.class).getContentResolver();
        Uri uri = Uri.parse(AUTHORITY + PHOTO);
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("green_square.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size column is checked against the number of bytes actually streamed, so it must
            // report the asset's full length.
            assertEquals(Screens.read(resolver.openInputStream(uri)).length,
                    cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
    }

    @Test
    public void aMissingAssetGivesFileNotFoundWithTheUri() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        Uri missing = Uri.parse(AUTHORITY + "Gallery196479/none.jpg");
        try {
            activity.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The message must be the unable_to_open_file string formatted with the requested URI,
            // not a generic error.
            assertEquals(activity.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    /**
     * This must be called right after the share action, because Screens.chosen consumes the next
     * started activity.
     */
    private static void assertSharedPhoto(Activity activity, String assetPath) throws Exception {
        Intent send = Screens.chosen(activity, R.string.share_using);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(AUTHORITY + assetPath), stream);
        // The bytes the provider serves must equal the asset's bytes, not just have the same
        // length.
        assertArrayEquals(Screens.read(activity.getAssets().open(assetPath)),
                Screens.read(activity.getContentResolver().openInputStream(stream)));
    }
}
