/*
 * Robolectric tests for "set as wallpaper". With write permission, the photo is copied into a
 * folder under the public Pictures directory, and a chooser then starts with an ACTION_ATTACH_DATA
 * intent pointing at a MediaStore image. Without permission, the permission is requested and only
 * a grant continues the flow. When a rationale is due, a dialog comes first and only its OK button
 * makes the request. If nothing handles the set-as intent, a registered wallpaper picker is
 * started; failing that, WallpaperManager sets the bitmap itself. Each test sets permissions and
 * package-manager state on the shared application before opening an activity.
 */
package com.mivorio.dev660614.app941607;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

/**
 * Set as wallpaper: the permission check, the copy under Pictures, the "set as" chooser and its
 * fallbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String RED = "Gallery196479/gallery_941607_660614_196479/red_circle.jpg";

    /**
     * Grants, denials and registered activities are set on this application's shadow, and the
     * activities created afterwards see them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fromTheIndexWithThePermissionThePhotoIsCopiedAndOffered() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        Gallery196479 index = Robolectric.setupActivity(Gallery196479.class);
        View first = ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0);

        // Group 1 is the wallpaper entry of the first grid cell, which holds red_circle.
        index.onContextItemSelected(Screens.contextItem(first, 1));
        assertOffered(index, "wallpaper.jpg", RED);
        // Choosing the same photo again must not overwrite the first copy: the second copy is
        // expected as wallpaper1.jpg.
        index.onContextItemSelected(Screens.contextItem(first, 1));
        assertOffered(index, "wallpaper1.jpg", RED);
    }

    @Test
    public void fromTheDetailLongPressWithThePermissionThePhotoIsOffered() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        Gallery196480_Content detail = openDetail(Gallery196480_Content.class);
        // Opened without a position extra, this detail screen is expected to show orange_diamond
        // from its gallery's folder.
        detail.onContextItemSelected(Screens.contextItem(detail.findViewById(R.id.photo), 1));
        assertOffered(detail, "wallpaper.jpg", "Gallery196480/gallery_941607_660614_196480/orange_diamond.jpg");
    }

    @Test
    public void withoutThePermissionItIsRequestedAndAGrantCarriesOn() throws Exception {
        shadowOf(app).denyPermissions(WRITE);
        Gallery196480 index = Robolectric.setupActivity(Gallery196480.class);
        View first = ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0);
        index.onContextItemSelected(Screens.contextItem(first, 1));
        // This request comes from the menu choice; its code is fed back below as the permission
        // result.
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
        // Activities started during setup are dropped, so the null check after the denial shows
        // that the denial itself started nothing.
        shadowOf(index).clearNextStartedActivities();

        index.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());

        // The grant is also applied to the application, so any re-check of the permission after
        // the result passes.
        shadowOf(app).grantPermissions(WRITE);
        index.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // A grant carries on straight to the set-as chooser without choosing the menu entry again.
        assertEquals(Intent.ACTION_ATTACH_DATA, Screens.chosen(index, R.string.set_as_chooser_title).getAction());
    }

    @Test
    public void theRationaleDialogRequestsOnOkOnly() {
        shadowOf(app).denyPermissions(WRITE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Gallery196479_Content detail = openDetail(Gallery196479_Content.class);
        // The same dialog behaviour is checked from the detail screen's menu item and from a
        // long-press in each of the two index galleries.
        rationaleDialogRequestsOnOkOnly(detail, () -> shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper));
        for (Class<? extends Activity> gallery : Arrays.asList(Gallery196479.class, Gallery196480.class)) {
            Activity index = Robolectric.setupActivity(gallery);
            View first = ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0);
            rationaleDialogRequestsOnOkOnly(index, () -> index.onContextItemSelected(Screens.contextItem(first, 1)));
        }
    }

    /**
     * The dialog must show the permission-request text and an OK button, and must make no request
     * when it first appears. Cancel must also make no request. A second attempt then opens a fresh
     * dialog, and its OK button must request exactly the write permission.
     */
    private static void rationaleDialogRequestsOnOkOnly(Activity activity, Runnable chooseSetAsWallpaper) {
        chooseSetAsWallpaper.run();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getString(android.R.string.ok),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs anything the click posted, so the null check cannot pass merely because the
        // request hasn't run yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        chooseSetAsWallpaper.run();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] {WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void withNoSetAsAppThePickerOrElseWallpaperManagerSetsIt() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // With activity checking on, starting an intent that no registered activity matches fails.
        // This makes the app take its fallback paths.
        shadowOf(app).checkActivities(true);
        Gallery196479_Content detail = openDetail(Gallery196479_Content.class);
        Menu toolbarMenu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();

        assertTrue(toolbarMenu.performIdentifierAction(R.id.set_as_wallpaper, 0));
        // With no set-as app and no picker, the wallpaper is set directly, which shows as a system
        // bitmap stored in WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The test sends the wallpaper-changed broadcast itself; the success toast is expected
        // only once it is delivered.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // Registering an activity for ACTION_SET_WALLPAPER in the default category makes the
        // second attempt start this picker instead of setting the bitmap.
        ComponentName picker = new ComponentName("android", "WallpaperPicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        assertTrue(toolbarMenu.performIdentifierAction(R.id.set_as_wallpaper, 0));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(detail).getNextStartedActivity().getAction());
    }

    @Test
    public void whereSettingTheWallpaperIsNotAllowedItIsNotOffered() {
        // Once the platform disallows setting wallpaper, the entry must be missing from both the
        // toolbar and the long-press menu, while share stays.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Gallery196480_Content detail = openDetail(Gallery196480_Content.class);
        Menu toolbarMenu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(toolbarMenu.findItem(R.id.share));
        assertNull(toolbarMenu.findItem(R.id.set_as_wallpaper));
        assertNull(Screens.contextItem(detail.findViewById(R.id.photo), 1));
        assertNotNull(Screens.contextItem(detail.findViewById(R.id.photo), 3));
    }

    private static <T extends Activity> T openDetail(Class<T> detail) {
        T activity = Robolectric.buildActivity(detail).setup().get();
        // This runs work posted during setup, so the photo view and the toolbar menu are ready
        // before the caller uses them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertOffered(Activity activity, String copy, String assetPath) throws Exception {
        // The parameter copy is the file name expected inside the app's folder under the public
        // Pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Vegeta Wallpaper Art/" + copy);
        assertArrayEquals(Screens.read(activity.getAssets().open(assetPath)),
                Screens.read(new FileInputStream(file)));
        Intent attach = Screens.chosen(activity, R.string.set_as_chooser_title);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The copy is offered through a URI in MediaStore's external images collection, not
        // through its file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }
}
