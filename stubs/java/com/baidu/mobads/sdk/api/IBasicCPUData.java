// Stand-in for Baidu's content SDK (see NativeCPUManager): one item of a content page.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface IBasicCPUData {
    /** "news", "video" or "ad". */
    String getType();

    String getTitle();

    /** The item's source. */
    String getAuthor();

    List<String> getImageUrls();

    List<String> getSmallImageUrls();

    /** An ad's video, "" for none. */
    String getVUrl();

    /** Opens the item's landing page. */
    void handleClick(View view);

    /** Drops the item: the list listener hears onDisLikeAdClick with the position. */
    void handleDislikeClick(View view, int position);
}
