// Stand-in for Baidu's content SDK template view (CpuAdView), which can't be had here:
// requestData lists a page of the channel's items on the main looper; a tap opens the landing
// page (CpuAppActivity), whose events go to the status listener.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CpuAdView extends ScrollView {
    private final LinearLayout list;
    private final int channelId;
    private final CpuAdViewInternalStatusListener listener;

    public CpuAdView(Context context, String appId, int channelId, CPUWebAdRequestParam param,
                     CpuAdViewInternalStatusListener listener) {
        super(context);
        this.channelId = channelId;
        this.listener = listener;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        addView(list);
    }

    public void requestData() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IBasicCPUData item : NativeCPUManager.page(1, channelId, 10, event -> {
                if (event.equals("exit")) {
                    listener.onExitLp();
                } else {
                    Map<String, Object> status = new HashMap<>();
                    status.put("act", event);
                    listener.onLpContentStatus(status);
                }
            }, null)) {
                TextView row = new TextView(getContext());
                row.setText(item.getTitle() + "\n" + item.getAuthor());
                row.setTextColor(Color.parseColor("#323232"));
                row.setTextSize(16);
                row.setPadding(32, 24, 32, 24);
                row.setOnClickListener(v -> {
                    listener.onContentClick();
                    item.handleClick(v);
                });
                list.addView(row);
                listener.onContentImpression(item.getTitle());
            }
        });
    }

    public interface CpuAdViewInternalStatusListener {
        void onAdClick();

        void onContentClick();

        void loadDataError(String message);

        /** The landing page's events: "act" is "jump" when an article opens, "scroll" when it is scrolled. */
        void onLpContentStatus(Map<String, Object> status);

        void onExitLp();

        void onContentImpression(String impression);

        void onAdImpression(String impression);
    }
}
