/*
 * Draws one dot per adapter item, with the first completely visible item's dot in orange and the
 * rest in grey. refresh recounts the items and rereads the position. It runs when the list is
 * attached, when scrolling settles, and through an observer registered on the adapter. It also
 * asks for a new layout, because the measured width depends on the count.
 */
package com.meltara.speech.voicereadsdk.ui.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.meltara.speech.indicator.PageIndicatorObserver;

/**
 * Dots for the pages of a RecyclerView that shows one item a page, the current page's dot lit.
 */
public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot;
    private RecyclerView recyclerView;
    private int pageCount;
    private int currentPage;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six density-independent pixels in px; each dot is this wide, and each gap between dots
        // is the same.
        dot = 6 * getResources().getDisplayMetrics().density;
    }

    /** Follows the list's adapter, which must be set, and its scrolling. */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.getAdapter().registerAdapterDataObserver(new PageIndicatorObserver(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) refresh();
            }
        });
        refresh();
    }

    /** Counts the pages again and finds the current one. */
    public void refresh() {
        pageCount = recyclerView.getAdapter().getItemCount();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            // The position is -1 when no item is fully visible, and that is clamped to page 0;
            // with other layout managers the page stays unchanged.
            currentPage = Math.max(0, ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition());
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One dot a page with a dot's gap between two.
        int width = (int) (Math.max(0, 2 * pageCount - 1) * dot) + getPaddingLeft() + getPaddingRight();
        int height = (int) dot + getPaddingTop() + getPaddingBottom();
        // With five pages and a 12 px dot, the wanted width is (2 * 5 - 1) * 12 = 108 px plus
        // padding; zero pages clamp to zero, leaving only the padding.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? 0xFFFF7800 : 0xFFCCCCCC);
            // Dot i is centred at (2i + 0.5) dots, so it covers 2i to 2i + 1 dots and is followed
            // by a one-dot gap.
            canvas.drawCircle(getPaddingLeft() + (2 * i + 0.5f) * dot, getPaddingTop() + dot / 2, dot / 2, paint);
        }
    }
}
