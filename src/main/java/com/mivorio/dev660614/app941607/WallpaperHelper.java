package com.mivorio.dev660614.app941607;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Which ways of setting the wallpaper the installed apps offer.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * True when an installed app takes images through ACTION_ATTACH_DATA ("set as").
     */
    public static boolean needsChooser() {
        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !packageManager().queryIntentActivities(attach, 0).isEmpty();
    }

    /**
     * True when the system wallpaper picker is there.
     */
    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return MivorioApplication.getInstance().getPackageManager();
    }
}
