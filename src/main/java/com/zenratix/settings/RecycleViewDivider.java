/*
 * Decorates a RecyclerView with the theme's listDivider drawable. The constructor reads the
 * drawable once. getItemOffsets reserves the drawable's intrinsic height below each item for
 * HORIZONTAL, or its intrinsic width to the item's right for any other orientation. onDraw then
 * paints the drawable into that reserved strip for every attached child. When the theme gives no
 * divider, no space is reserved and nothing is drawn.
 */
package com.zenratix.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider between a RecyclerView's items: HORIZONTAL gives a line under each
 * item, VERTICAL a line to its right.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;

    public RecycleViewDivider(Context context, int orientation) {
        // The styled array is recycled right after reading, and getDrawable may return null when
        // the theme defines no listDivider.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        this.divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            // Every orientation value other than HORIZONTAL lands here, not only VERTICAL.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                int top = child.getBottom();
                // The bounds run across the parent's width inside its left and right padding and
                // start at the child's bottom edge, so the divider fills exactly the offset that
                // getItemOffsets reserved.
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop(),
                        left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
