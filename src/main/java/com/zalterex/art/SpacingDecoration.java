/*
 * A RecyclerView decoration that pads every item by the same pixel amount on all four sides.
 */
package com.zalterex.art;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing; // Spacing in Pixels

    public SpacingDecoration(int s) {
        this.spacing = s; // Set spacing on initialization
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, 
                                   RecyclerView.State state) {
        // Insets are equal on every side, so two neighbouring items end up twice the spacing
        // apart.
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
    }
}
