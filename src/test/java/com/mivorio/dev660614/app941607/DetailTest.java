/*
 * Drives both galleries' detail screens through Robolectric with an index_position extra. The
 * pager opens at that page, which shows the title from the gallery's photo titles array with the
 * caption hidden. The photo then loads, and a fake swipe moves on to the next page. A third test
 * toggles captions from the menu and checks that the choice survives activity recreation on both
 * the current page and the next one. The helpers open a screen, settle the main looper and reach a
 * page's view through the pager's adapter.
 */
package com.mivorio.dev660614.app941607;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screens: a pager of photo pages that opens at index_position and swipes on.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    @Test
    public void gallery196479DetailOpensAtThePositionAndSwipesOn() throws Exception {
        detailOpensAtThePositionAndSwipesOn(Gallery196479_Content.class,
                R.string.Gallery196479_activity_title, R.array.Gallery196479_photo_titles);
    }

    @Test
    public void gallery196480DetailOpensAtThePositionAndSwipesOn() throws Exception {
        detailOpensAtThePositionAndSwipesOn(Gallery196480_Content.class,
                R.string.Gallery196480_activity_title, R.array.Gallery196480_photo_titles);
    }

    @Test
    public void theCaptionStateSurvivesRecreation() {
        ActivityController<Gallery196479_Content> controller = open(Gallery196479_Content.class, 0);
        assertEquals(View.GONE, captions(controller.get(), 0));

        // The captions menu item turns captions on. After recreate, both page 0 and its neighbour
        // page 1 show them, so the state reaches pages that are built afresh.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captions(controller.get(), 0));
        controller.recreate();
        assertEquals(View.VISIBLE, captions(controller.get(), 0));
        assertEquals(View.VISIBLE, captions(controller.get(), 1));

        // A second click turns captions off again, and that choice also survives recreation.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        controller.recreate();
        assertEquals(View.GONE, captions(controller.get(), 0));
        assertEquals(View.GONE, captions(controller.get(), 1));
    }

    private static void detailOpensAtThePositionAndSwipesOn(Class<? extends Activity> detail, int titleResId,
            int titlesResId) throws Exception {
        Activity activity = open(detail, 1).get();
        String[] titles = activity.getResources().getStringArray(titlesResId);
        assertEquals(activity.getString(titleResId), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        PhotoViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        View page = page(activity, 1);
        assertEquals(titles[1], ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.caption_panel).getVisibility());
        ImageView photo = page.findViewById(R.id.photo);
        Screens.awaitMain(() -> photo.getDrawable() != null);

        // Puts a value in the pager's field, so that the check after the swipe shows that
        // selecting a page cleared it.
        pager.e = "waiting";
        pager.beginFakeDrag();
        // Dragging left by 80% of the pager's width moves toward the next page; idling the looper
        // lets the pager settle before the checks.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertNull(pager.e);
        assertEquals(titles[2], ((TextView) page(activity, 2).findViewById(R.id.photo_title)).getText().toString());
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> detail, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), detail).putExtra("index_position", position);
        return Robolectric.buildActivity(detail, intent).setup();
    }

    private static int captions(Activity activity, int position) {
        // Idles first, so that pending fragment transactions and caption changes are applied
        // before the visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        return page(activity, position).findViewById(R.id.caption_panel).getVisibility();
    }

    private static View page(Activity activity, int position) {
        PhotoViewPager pager = activity.findViewById(R.id.pager);
        // instantiateItem returns the fragment that the adapter already holds for that position;
        // anything other than a PhotoViewerFragment gives null.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position) instanceof
                PhotoViewerFragment fragment ? fragment.getView() : null;
    }
}
