/*
 * Refreshes a PageIndicatorView whenever the RecyclerView adapter it is registered on reports a
 * full data change; item-level notifications such as inserts or removals are not overridden here.
 */
package com.meltara.speech.indicator;

import android.support.v7.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.ui.widget.indicator.PageIndicatorView;

/**
 * 主要作用：监听适配器数据变化并刷新指示器
 */
public class PageIndicatorObserver extends RecyclerView.AdapterDataObserver {


    private final PageIndicatorView indicatorView;

    public PageIndicatorObserver(PageIndicatorView pageIndicatorView) {
        indicatorView = pageIndicatorView;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        indicatorView.refresh();
    }
}
