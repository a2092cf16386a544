package com.mivorio.dev660614.app941607;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device lets the app do.
 */
public final class DeviceCheck {
    private DeviceCheck() {
    }

    /**
     * True where the running app can't set the wallpaper: the device has none, or setting it is not
     * allowed.
     */
    public static boolean isRestricted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
