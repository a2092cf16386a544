/*
 * Tests both galleries' index screens. The toolbar shows the gallery title, and the grid holds one
 * child per entry of the index files array, laid out in ColumnCalculator's column count. Each
 * thumbnail becomes a square of the screen width divided by the columns, holding a 96-pixel-wide
 * bitmap with its tag cleared. Tapping the last cell starts the detail screen at that position.
 */
package com.mivorio.dev660614.app941607;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The index screens: title, a grid of square thumbnails loaded through BitmapCache, a tap opens the
 * detail at that photo.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    @Test
    public void gallery196479ShowsThumbnailsAndOpensTheTappedPhoto() throws Exception {
        indexShowsThumbnailsAndOpensTheTappedPhoto(Gallery196479.class, Gallery196479_Content.class,
                R.string.Gallery196479_activity_title, R.array.Gallery196479_photo_index_files);
    }

    @Test
    public void gallery196480ShowsThumbnailsAndOpensTheTappedPhoto() throws Exception {
        indexShowsThumbnailsAndOpensTheTappedPhoto(Gallery196480.class, Gallery196480_Content.class,
                R.string.Gallery196480_activity_title, R.array.Gallery196480_photo_index_files);
    }

    private static void indexShowsThumbnailsAndOpensTheTappedPhoto(Class<? extends MivorioActivity> index,
            Class<?> detail, int titleResId, int filesResId) throws Exception {
        MivorioActivity activity = Robolectric.setupActivity(index);
        assertEquals(activity.getString(titleResId), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        RecyclerView grid = activity.findViewById(R.id.recycler);
        int photos = activity.getResources().getStringArray(filesResId).length;
        // The child count equals the photo count only while every cell fits on screen, since
        // RecyclerView lays out only the cells that are visible.
        assertEquals(photos, grid.getChildCount());
        int columns = ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
        assertEquals(ColumnCalculator.calculate(activity), columns);
        // This is integer division: for example, a width of 320 with 3 columns gives cells of 106
        // pixels.
        int size = activity.getResources().getDisplayMetrics().widthPixels / columns;
        // Waits until every thumbnail has its drawable, whether it came from memory or through the
        // background load.
        Screens.awaitMain(() -> {
            for (int i = 0; i < photos; i++) {
                if (thumbnail(grid, i).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        for (int i = 0; i < photos; i++) {
            ImageView thumbnail = thumbnail(grid, i);
            assertEquals(size, thumbnail.getLayoutParams().width);
            assertEquals(size, thumbnail.getLayoutParams().height);
            assertEquals(96, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
            // Expects the tag to be cleared once the photo is shown, as BitmapLoadCallback does.
            assertNull(thumbnail.getTag());
        }

        // Tapping the last cell rather than the first checks that index_position carries the
        // position that was tapped.
        grid.getChildAt(photos - 1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(detail.getName(), open.getComponent().getClassName());
        assertEquals(photos - 1, open.getIntExtra("index_position", -1));
    }

    private static ImageView thumbnail(RecyclerView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }
}
