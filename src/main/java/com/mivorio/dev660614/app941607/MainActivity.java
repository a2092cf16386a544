/*
 * The home screen: it fills in the base screen's hooks so that it gets a toolbar without an Up
 * arrow and reports itself to analytics as "Home" under the app name. On creation it wires each
 * gallery entry to start that gallery's screen.
 */
package com.mivorio.dev660614.app941607;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The home: one entry per gallery, each opening that gallery.
 */
public class MainActivity extends MivorioActivity {
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected boolean isParentReachable() {
        // False keeps the Up arrow off, because the home has no parent screen; the base class's Up
        // handling would otherwise index the parent array below, which is empty here.
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has to run first because it sets the content view, so the entries exist
        // by the time findViewById looks them up.
        super.onCreate(savedInstanceState);
        openOnClick(R.id.gallery196479, Gallery196479.class);
        openOnClick(R.id.gallery196480, Gallery196480.class);
    }

    /**
     * Each entry gets its own listener, which captures the gallery class and starts that screen
     * through ActivityNavigator.
     */
    private void openOnClick(int entryId, final Class<?> gallery) {
        findViewById(entryId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.start(MainActivity.this, new Intent(MainActivity.this, gallery));
            }
        });
    }
}
