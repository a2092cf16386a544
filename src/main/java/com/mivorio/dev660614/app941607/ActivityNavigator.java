package com.mivorio.dev660614.app941607;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that one screen opens.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void start(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
