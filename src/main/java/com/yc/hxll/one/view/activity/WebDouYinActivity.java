/*
 * Static page for the short-video web task: a title and instructions in the shared layout, with
 * back finishing the screen.
 */
package com.yc.hxll.one.view.activity;

import com.xcza.orange.R;
import com.yc.hxll.one.view.BaseActivity;

/**
 * The task centre's short-video web task (task 14).
 */
public class WebDouYinActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_page);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        setText(com.kwad.sdk.R.id.title, "刷抖音赚金币");
        setText(com.kwad.sdk.R.id.content, "浏览页面里的短视频即可完成任务。");
    }
}
