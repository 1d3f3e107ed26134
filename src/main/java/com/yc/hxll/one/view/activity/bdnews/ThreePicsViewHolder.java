package com.yc.hxll.one.view.activity.bdnews;

import android.view.View;

import com.xcza.orange.R;

/**
 * A news list row with three pictures.
 */
public class ThreePicsViewHolder extends AbstractViewHolder {

    public ThreePicsViewHolder(View itemView) {
        super(itemView, R.id.image1, R.id.image2, R.id.image3);
    }
}
