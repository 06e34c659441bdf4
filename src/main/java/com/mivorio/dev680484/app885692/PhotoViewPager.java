/*
 * A ViewPager that adds one package-visible field, pageState, and no behaviour; its two-argument
 * constructor lets layouts inflate it.
 */
package com.mivorio.dev680484.app885692;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * State of the page on show; cleared when another page is selected.
     */
    Object pageState;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
