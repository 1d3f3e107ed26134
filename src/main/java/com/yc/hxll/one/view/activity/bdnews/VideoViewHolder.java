package com.yc.hxll.one.view.activity.bdnews;

import android.view.View;

import com.xcza.orange.R;

/**
 * A news list row with a video, its picture as the cover.
 */
public class VideoViewHolder extends AbstractViewHolder {

    public VideoViewHolder(View itemView) {
        super(itemView, R.id.image);
    }
}
