/*
 * getItemOffsets reserves a gap after every row equal to the divider's intrinsic height (vertical)
 * or width (horizontal). onDraw then paints the drawable into that gap for each attached child.
 * When the drawable is null, no space is reserved and nothing is drawn.
 */
package com.fennotro.audioeditor.audioSelection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable as a divider after every row of a list, across the row for
 * LinearLayoutManager.VERTICAL (1) and down its side for HORIZONTAL (0).
 */
public class DividerListItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    /**
     * Any value other than VERTICAL takes the horizontal branches.
     */
    private final int orientation;

    public DividerListItemDecoration(Context context, int orientation, int drawableId) {
        // The null checks below handle a null result here.
        this.divider = ContextCompat.getDrawable(context, drawableId);
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        // Walks only the children currently attached, so off-screen rows get no divider, but the
        // last visible row does.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Adds the translation so the divider follows a row during animation. Example:
                // bottom 200, margin 8 and translation 0 give top 208. A divider 2 high then spans
                // 208 to 210.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // Spans the parent's width inside its padding, not just the child's width.
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                // Mirrors the vertical case along x, using the right edge and right margin.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(),
                        left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            // Reserves space only below each row, matching where onDraw paints.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
