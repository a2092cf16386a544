package com.mivorio.dev660614.app941607;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screens' pager, one photo a page.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Cleared by the detail screens whenever a page is selected.
     */
    public Object e;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
