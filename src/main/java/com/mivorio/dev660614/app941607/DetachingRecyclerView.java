/*
 * A RecyclerView that gives up its adapter when it leaves the window, so a detached list keeps
 * neither the adapter nor its item views.
 */
package com.mivorio.dev660614.app941607;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Clear the adapter and forget all the cached values it had.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true recycles the current item views; after a reattach the list stays empty
        // until an adapter is set again.
        swapAdapter(null, true);
    }
}
