package com.mivorio.dev660614.app941607;

import android.app.Application;

/**
 * The running application, reachable from code that has no context of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
