/*
 * Static page for the news-reading task: it fills the shared page layout with a title and
 * instructions, and its back button only finishes.
 */
package com.yc.hxll.one.view.activity;

import com.xcza.orange.R;
import com.yc.hxll.one.view.BaseActivity;

/**
 * The task centre's news-reading task (task 26).
 */
public class CsjNewsActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_page);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        setText(com.kwad.sdk.R.id.title, "看资讯赚金币");
        setText(com.kwad.sdk.R.id.content, "阅读资讯即可完成任务。");
    }
}
