// Stand-in for Baidu's content SDK list (NativeCPUManager), which can't be had here: loadAd makes
// the page's items from the page and channel asked for and hands them over on the main looper;
// opening an item starts the landing page (CpuAppActivity), whose events come back to the
// listener.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

public class NativeCPUManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final CPUAdListener listener;
    private int pageSize = 10;

    public NativeCPUManager(Context context, String appId, CPUAdListener listener) {
        this.listener = listener;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The request settings are ignored here, whereas Baidu's SDK applies them to the content it
     * fetches.
     */
    public void setRequestParameter(CPUAdRequest request) {
    }

    /**
     * No timeout applies here because nothing is fetched, whereas Baidu's SDK uses it to bound its
     * request.
     */
    public void setRequestTimeoutMillis(int timeoutMillis) {
    }

    /**
     * Items are made locally, so onAdError is never called and isRefresh changes nothing, unlike
     * Baidu's SDK, which fetches from its server and reports failures.
     */
    public void loadAd(int page, int channelId, boolean isRefresh) {
        List<IBasicCPUData> items = page(page, channelId, pageSize, event -> {
            if (event.equals("exit")) {
                listener.onExitLp();
            } else {
                HashMap<String, Object> message = new HashMap<>();
                message.put("act", event);
                listener.onLpCustomEventCallBack(message, null);
            }
        }, position -> listener.onDisLikeAdClick(position, "不感兴趣"));
        main.post(() -> listener.onAdLoaded(items));
    }

    /** One page of a channel: by turns news with three pictures, news with none, one or two, and a video. */
    static List<IBasicCPUData> page(int page, int channelId, int size, Consumer<String> events, IntConsumer dislike) {
        List<IBasicCPUData> items = new ArrayList<>();
        for (int i = 0; i < size; i++) items.add(new Item(channelId, page, i, events, dislike));
        return items;
    }

    public interface CPUAdListener {
        void onAdError(String reason, int statusCode);

        void onAdLoaded(List<IBasicCPUData> ads);

        void onExitLp();

        /** The landing page's events: "act" is "jump" when an article opens, "scroll" when it is scrolled. */
        void onLpCustomEventCallBack(HashMap<String, Object> message, DataPostBackListener dataPostBackListener);

        void onDisLikeAdClick(int position, String reason);

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();
    }

    public interface DataPostBackListener {
    }

    static class Item implements IBasicCPUData {
        private final String type;
        private final String title;
        private final String author;
        private final List<String> images = new ArrayList<>();
        private final List<String> smallImages = new ArrayList<>();
        private final Consumer<String> events;
        private final IntConsumer dislike;

        Item(int channelId, int page, int index, Consumer<String> events, IntConsumer dislike) {
            this.events = events;
            this.dislike = dislike;
            int kind = index % 3;
            type = kind == 2 ? "video" : "news";
            title = (kind == 2 ? "视频" : "资讯") + " " + channelId + "-" + page + "-" + (index + 1);
            author = "来源" + (channelId + index) % 97;
            int color = 0xFF000000 | (channelId * 2654435 + page * 40503 + index * 9973) & 0xFFFFFF;
            if (kind == 0) {
                for (int k = 0; k < 3; k++) smallImages.add(image(color + k * 0x202020));
            } else {
                for (int k = 0; k < (kind == 1 ? index / 3 % 3 : 1); k++) images.add(image(color + k * 0x202020));
            }
        }

        /** A small picture of one colour, as a data URL. */
        private static String image(int color) {
            Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color | 0xFF000000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public List<String> getImageUrls() {
            return Collections.unmodifiableList(images);
        }

        public List<String> getSmallImageUrls() {
            return Collections.unmodifiableList(smallImages);
        }

        public String getVUrl() {
            return "";
        }

        public void handleClick(View view) {
            CpuAppActivity.open(view.getContext(), title, events);
        }

        public void handleDislikeClick(View view, int position) {
            new Handler(Looper.getMainLooper()).post(() -> dislike.accept(position));
        }
    }
}
