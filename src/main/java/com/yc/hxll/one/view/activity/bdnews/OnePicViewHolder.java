package com.yc.hxll.one.view.activity.bdnews;

import android.view.View;

import com.xcza.orange.R;

/**
 * A news list row with one picture.
 */
public class OnePicViewHolder extends AbstractViewHolder {

    public OnePicViewHolder(View itemView) {
        super(itemView, R.id.image);
    }
}
