/*
 * Checks that PageIndicatorView sizes itself from the adapter of the RecyclerView it is bound to,
 * with one dot per item and a gap between neighbours. It also checks that the width follows
 * notifyDataSetChanged. The adapter reads the mutable pages list on each call, so the only change
 * the test makes is adding to that list and notifying.
 */
package com.meltara.speech.voicereadsdk.ui.widget.indicator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.hxll.one.RoboBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorViewTest extends RoboBase {

    @Test
    public void theIndicatorShowsADotAPageAndFollowsTheDataSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is copied into an ArrayList because List.of is immutable, and the test adds "d"
        // later.
        List<String> pages = new ArrayList<>(List.of("a", "b", "c"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(pages.get(position));
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        });
        PageIndicatorView dots = new PageIndicatorView(activity, null);
        dots.setRecyclerView(list);
        // A dot is 6 dp, converted to pixels by the screen density, so the expected widths scale
        // with the test screen.
        float dot = 6 * activity.getResources().getDisplayMetrics().density;
        // n dots with a dot's gap between each two.
        assertEquals((int) (5 * dot), measuredWidth(dots));

        // With four pages the width is 4 dots plus 3 gaps, which is 7 dot widths; three pages gave
        // 3 plus 2, which is 5.
        pages.add("d");
        list.getAdapter().notifyDataSetChanged();
        assertEquals((int) (7 * dot), measuredWidth(dots));
    }

    private static int measuredWidth(View view) {
        // Measuring with no constraint lets the view report its own wanted width. The measure is
        // repeated after the data change, so the second call sees the new count.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }
}
