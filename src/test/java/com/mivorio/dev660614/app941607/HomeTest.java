/*
 * Tests the launch path and Up navigation. The first test resolves the launcher activity through
 * the package manager and checks that it is the first name in activity_000_classes. It builds that
 * activity with native graphics, so the saved target/home.png holds real pixels, then checks both
 * gallery entries' titles and the screens their clicks start. The second test checks that an index
 * shows Up and sends it to MainActivity with CLEAR_TOP, while a detail shows Up and simply
 * finishes.
 */
package com.mivorio.dev660614.app941607;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start and Up. The start test is also the README's start command: it saves the home screen as
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherShowsBothGalleriesAndOpensEach() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher named by the package must match the first class name listed in the resource
        // array.
        assertEquals(app.getResources().getStringArray(R.array.activity_000_classes)[0],
                launch.getComponent().getClassName());
        // The class is loaded by name, so the test follows whatever the package launches rather
        // than naming a screen itself.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        MivorioActivity home = (MivorioActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals("Vegeta Wallpaper Art", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        // The home has no parent, so its Up arrow stays off.
        assertFalse(upShown(home));
        save(home.getWindow().getDecorView(), new File("target/home.png"));

        TextView first = home.findViewById(R.id.gallery196479);
        TextView second = home.findViewById(R.id.gallery196480);
        assertEquals(home.getString(R.string.Gallery196479_activity_title), first.getText().toString());
        assertEquals(home.getString(R.string.Gallery196480_activity_title), second.getText().toString());
        first.performClick();
        assertEquals(Gallery196479.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        second.performClick();
        assertEquals(Gallery196480.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upLeadsFromAnIndexHomeAndFromADetailBackToItsIndex() {
        Gallery196480 index = Robolectric.setupActivity(Gallery196480.class);
        assertTrue(upShown(index));
        // Clicking android.R.id.home is how the base class's onOptionsItemSelected sees Up.
        shadowOf(index).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(index).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Gallery196479_Content detail = Robolectric.setupActivity(Gallery196479_Content.class);
        assertTrue(upShown(detail));
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
        // A detail goes back by finishing, so no new screen is started.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    private static boolean upShown(MivorioActivity activity) {
        // Up counts as shown exactly when the action bar's display options include
        // DISPLAY_HOME_AS_UP.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    private static void save(View view, File png) throws Exception {
        // The bitmap is sized to the laid-out decor view; a view of zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates target/ if it is absent; the quality of 100 is ignored for PNG, which is
        // lossless.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
