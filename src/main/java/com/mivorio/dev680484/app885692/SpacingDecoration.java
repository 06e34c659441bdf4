/*
 * Gives every RecyclerView cell the same inset on all four sides, so neighbouring cells sit a full
 * gap apart and the outer cells sit half a gap from the edges.
 */
package com.mivorio.dev680484.app885692;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the cells of a list or grid: half the gap on each side of every cell.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    public SpacingDecoration(Context context, float dp) {
        // dp becomes pixels through the display density, then is halved and truncated. For
        // example, 4 dp at xhdpi (scale 2) is 8 px, which gives 4 px per side.
        halfSpace = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
