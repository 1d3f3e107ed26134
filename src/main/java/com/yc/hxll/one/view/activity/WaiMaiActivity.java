/*
 * Static page for the takeaway-coupon task: a title and one line of text in the shared layout,
 * with back finishing the screen.
 */
package com.yc.hxll.one.view.activity;

import com.xcza.orange.R;
import com.yc.hxll.one.view.BaseActivity;

/**
 * The task centre's takeaway-coupon task (task 17).
 */
public class WaiMaiActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_page);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        setText(com.kwad.sdk.R.id.title, "外卖红包");
        setText(com.kwad.sdk.R.id.content, "每天领外卖红包，下单立减。");
    }
}
