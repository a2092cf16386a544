/*
 * Tests BitmapCache and BitmapLoadCallback under Robolectric. A first request returns null and
 * fills the view through the callback. A second request returns the same drawable from memory. A
 * callback whose view now waits for another path leaves that view untouched.
 */
package com.mivorio.dev660614.app941607;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {
    private static final String PHOTO = "Gallery196480/gallery_941607_660614_196480/teal_square.jpg";

    @Test
    public void aLoadedPhotoIsServedFromMemoryTheSecondTime() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BitmapCache cache = BitmapCache.getInstance(app);
        ImageView view = new ImageView(app);
        // The tag has to equal the path, or the callback would not set the drawable and the wait
        // below would never end.
        view.setTag(PHOTO);
        assertNull(cache.getBitmap(PHOTO, new BitmapLoadCallback(view, PHOTO)));
        Screens.awaitMain(() -> view.getDrawable() != null);

        BitmapDrawable second = cache.getBitmap(PHOTO, new BitmapLoadCallback(view, PHOTO));
        assertNotNull(second);
        // This is the same object the callback set, which proves the memory hit; getInstance with
        // the same application also returns the same cache.
        assertSame(view.getDrawable(), second);
        assertSame(cache, BitmapCache.getInstance(app));
    }

    @Test
    public void theCallbackLeavesAViewThatWaitsForAnotherPhotoAlone() {
        Context app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        // A different tag stands for a recycled view that now waits for another photo.
        view.setTag("another.jpg");
        new BitmapLoadCallback(view, PHOTO).onBitmapLoaded(
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertNull(view.getDrawable());
        assertEquals("another.jpg", view.getTag());
    }
}
