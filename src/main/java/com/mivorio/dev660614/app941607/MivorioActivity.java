package com.mivorio.dev660614.app941607;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;

import analytics.Analytics;

/**
 * Base of every screen: lays out the screen through the hooks that each one overrides, makes its
 * toolbar the action bar with Up, reports screen views and reloads the ads once the screen is up.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    /**
     * How long after creation onDelayedAdLoad runs.
     */
    private static final long DELAYED_AD_LOAD_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable delayedAdLoad = new Runnable() {
        @Override
        public void run() {
            onDelayedAdLoad();
        }
    };

    protected abstract void setContentView();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    /**
     * Style applied over the theme on a detail screen.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
        if (getHandleCustomWindowColor()) {
            getWindow().setBackgroundDrawableResource(android.R.color.white);
        }
        handler.postDelayed(delayedAdLoad, DELAYED_AD_LOAD_MILLIS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logScreenView(getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(delayedAdLoad);
        super.onDestroy();
    }

    /**
     * Called once the screen is up; screens load their ads again here.
     */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Up: a detail screen returns to the index that opened it, any other screen goes to the first
     * parent class, clearing what stands above it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (isDetailActivity()) {
            finish();
        } else {
            Intent parent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(parent);
        }
        return true;
    }

    public static class ThemeChecker {
        /**
         * Tells whether the theme that the context runs with is of the named kind (its themeKind).
         */
        public boolean hasTheme(Context context, String kind) {
            TypedValue value = new TypedValue();
            return context.getTheme().resolveAttribute(R.attr.themeKind, value, true)
                    && kind.equals(String.valueOf(value.string));
        }
    }
}
