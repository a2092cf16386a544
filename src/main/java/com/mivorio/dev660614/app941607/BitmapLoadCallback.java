package com.mivorio.dev660614.app941607;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded photo in the view that asked for it, while the view's tag still names that photo.
 */
public class BitmapLoadCallback {
    private final ImageView view;
    private final String path;

    public BitmapLoadCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onBitmapLoaded(BitmapDrawable drawable) {
        // A recycled view waits for another photo by now and keeps its own.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
