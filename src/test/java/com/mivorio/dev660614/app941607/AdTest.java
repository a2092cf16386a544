/*
 * Checks the detail screen's ad container. Right after start it holds one banner tagged with the
 * CONTENT placement. Once the main looper is idled past the delayed load, it still holds exactly
 * one banner, and that banner is a new one.
 */
package com.mivorio.dev660614.app941607;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivorio.dev660614.app941607.ads.AdPlacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    @Test
    public void theDetailShowsOneBannerAfterStartAndAfterTheDelayedLoad() {
        Gallery196480_Content detail = Robolectric.setupActivity(Gallery196480_Content.class);
        LinearLayout ads = detail.findViewById(R.id.contentAdLayout);
        assertEquals(1, ads.getChildCount());
        View first = ads.getChildAt(0);
        assertEquals("Ad", ((TextView) first).getText().toString());
        assertEquals(AdPlacement.CONTENT, first.getTag());

        // Two seconds is past the base screen's one-second delayed ad load; assertNotSame shows
        // that the banner was replaced rather than kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ads.getChildCount());
        assertNotSame(first, ads.getChildAt(0));
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());
    }
}
