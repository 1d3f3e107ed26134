/*
 * Stacks a hidden header above a ListView and runs both refresh and load more from one view.
 * Touches stay with the list until startsPull sees a downward drag while the list is at its top.
 * From then the container takes them, and onTouchEvent sets the header by half the finger's travel
 * and calls onRefresh on a release past pullDistance. The scroll listener calls onLoadMore once
 * the footer row is in view. The loading and refreshing flags stop either call from repeating
 * until the owner calls finishLoad.
 */
package com.yc.hxll.one.view.activity.bdnews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with pull to refresh and load more: pulling the list down from its top past the header's
 * height refreshes, showing the last row loads more, and finishLoad ends either.
 */
public class RefreshAndLoadMoreView extends LinearLayout {
    private final ListView listView;
    private final TextView header;
    private final int touchSlop;
    /**
     * 56dp in pixels, used both as the header's height and as the pull needed to refresh; at
     * density 3 it is 168 px.
     */
    private final int pullDistance;
    private LoadAndRefreshListener listener;
    /**
     * loading and refreshing are set as onLoadMore and onRefresh are called and are cleared only
     * by finishLoad; while refreshing, neither a load more nor a new pull can start.
     */
    private boolean loading;
    private boolean refreshing;
    /**
     * True from a pull's start until the next up or cancel; while it holds, onInterceptTouchEvent
     * sends every touch to onTouchEvent.
     */
    private boolean pulling;
    private float downY;

    public RefreshAndLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = Math.round(56 * getResources().getDisplayMetrics().density);
        header = label(context);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, pullDistance));
        listView = new ListView(context);
        TextView footer = label(context);
        footer.setText("正在加载…");
        // The footer cannot be selected and is always the list's last row, which the total > 1
        // test in onScroll relies on.
        listView.addFooterView(footer, null, false);
        // Height 0 with weight 1 gives the list all the space left under the header.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The footer is the last row, so total > 1 means the list holds items.
                if (total > 1 && first + visible >= total && !loading && !refreshing && listener != null) {
                    // Set before the callback so that a scroll during onLoadMore cannot call it
                    // again.
                    loading = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    private static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setTextColor(Color.parseColor("#999999"));
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 30, 0, 30);
        return label;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the down is recorded here; returning false for it leaves the touch with the list
        // until a pull starts.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downY = event.getY();
        return startsPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Half the finger's travel, so with a 168 px pullDistance the finger must move 336 px
        // before a release refreshes.
        float pulled = (event.getY() - downY) / 2;
        switch (event.getActionMasked()) {
            // Reached only when no child took the down.
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling || startsPull(event)) {
                    header.setVisibility(pulled > 0 ? VISIBLE : GONE);
                    header.setText(pulled >= pullDistance ? "松开刷新" : "下拉刷新");
                }
                break;
            // Up, cancel and any other action end a pull; past the threshold the header keeps its
            // refreshing label until finishLoad hides it.
            default:
                if (pulling) {
                    pulling = false;
                    if (pulled >= pullDistance && listener != null) {
                        refreshing = true;
                        header.setText("正在刷新…");
                        listener.onRefresh();
                    } else {
                        header.setVisibility(GONE);
                    }
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here.
        return true;
    }

    /**
     * A downward drag past the touch slop while the list shows its top row starts a pull.
     */
    private boolean startsPull(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing
                && event.getY() - downY > touchSlop && !listView.canScrollVertically(-1)) {
            // Once set, pulling stays true until onTouchEvent ends the pull, so later moves keep
            // going to onTouchEvent whatever their direction.
            pulling = true;
        }
        return pulling;
    }

    public void setLoadAndRefreshListener(LoadAndRefreshListener listener) {
        this.listener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * The owner calls this after serving either onRefresh or onLoadMore; it allows both again and
     * hides the header.
     */
    public void finishLoad() {
        loading = false;
        refreshing = false;
        header.setVisibility(GONE);
    }

    public interface LoadAndRefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
