package com.mivorio.dev660614.app941607;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's photo cache: serves asset photos from memory, and loads the others in the background
 * through Glide.
 */
public final class BitmapCache {
    private static BitmapCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> memory =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private BitmapCache(Context context) {
        this.context = context;
    }

    /**
     * The cache of the running application.
     */
    public static synchronized BitmapCache getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new BitmapCache(app);
        }
        return instance;
    }

    /**
     * Returns the photo at once when it is in memory; otherwise returns null, loads it and hands it
     * to the callback on the main thread.
     */
    public BitmapDrawable getBitmap(final String assetPath, final BitmapLoadCallback callback) {
        BitmapDrawable cached = memory.get(assetPath);
        if (cached != null) {
            return cached;
        }
        Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        memory.put(assetPath, drawable);
                        callback.onBitmapLoaded(drawable);
                    }
                });
        return null;
    }
}
