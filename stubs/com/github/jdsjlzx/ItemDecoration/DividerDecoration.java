package com.github.jdsjlzx.ItemDecoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

/**
 * Stand-in for the LRecyclerView list library: a divider of the given height below each item of
 * a vertical list (not below headers or the footer), drawn in the given colour and inset on both
 * sides by the padding.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final int padding;
    private final Paint paint = new Paint();

    private DividerDecoration(int height, int padding, int color) {
        this.height = height;
        this.padding = padding;
        paint.setColor(color);
    }

    /** True for the app's own items, false for the headers and footer of an LRecyclerViewAdapter. */
    static boolean isItem(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION) return false;
        if (!(adapter instanceof LRecyclerViewAdapter)) return true;
        LRecyclerViewAdapter wrapper = (LRecyclerViewAdapter) adapter;
        return !wrapper.isHeader(position) && !wrapper.isFooter(position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isItem(parent, view) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isItem(parent, child)) {
                c.drawRect(child.getLeft() + padding, child.getBottom(), child.getRight() - padding,
                        child.getBottom() + height, paint);
            }
        }
    }

    public static class Builder {
        private final Resources res;
        private int height;
        private int padding;
        private int color;

        public Builder(Context context) {
            res = context.getResources();
        }

        public Builder setHeight(int dimenRes) {
            height = res.getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setPadding(int dimenRes) {
            padding = res.getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setColorResource(int colorRes) {
            color = res.getColor(colorRes);
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(height, padding, color);
        }
    }
}
