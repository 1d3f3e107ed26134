// Stand-in for the ByteDance content SDK's draw (video feed) widget: a plain feed placeholder that
// says whether it plays or is paused.
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DrawWidget implements IDPWidget {
    private final FeedFragment fragment = new FeedFragment();

    public Fragment getFragment() {
        return fragment;
    }

    public void resume() {
        fragment.show(true);
    }

    public void pause() {
        fragment.show(false);
    }

    /**
     * Destroy only shows the paused text and frees nothing, whereas ByteDance's widget releases
     * its player here.
     */
    public void destroy() {
        fragment.show(false);
    }

    public static class FeedFragment extends Fragment {
        private TextView text;
        private boolean playing = true;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            text = new TextView(inflater.getContext());
            text.setBackgroundColor(Color.parseColor("#202020"));
            text.setTextColor(Color.WHITE);
            text.setTextSize(20);
            text.setGravity(Gravity.CENTER);
            show(playing);
            return text;
        }

        void show(boolean playing) {
            this.playing = playing;
            if (text != null) text.setText(playing ? "短视频 · 播放中" : "短视频 · 已暂停");
        }
    }
}
