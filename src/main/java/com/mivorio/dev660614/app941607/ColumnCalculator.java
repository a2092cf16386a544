package com.mivorio.dev660614.app941607;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Number of thumbnail columns: thumbnails start at a third of the shorter screen side, and the
 * count is rounded up so that the columns fill the width.
 */
public final class ColumnCalculator {
    private ColumnCalculator() {
    }

    public static int calculate(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int size = Math.min(metrics.widthPixels, metrics.heightPixels) / 3;
        return (metrics.widthPixels + size - 1) / size;
    }
}
