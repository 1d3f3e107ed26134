package com.yc.hxll.one.view.activity;

import com.xcza.orange.R;
import com.yc.hxll.one.view.BaseActivity;

/**
 * The task centre's video task (task 22). The extra isfinsh tells whether the task is already
 * finished.
 */
public class VideoActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_page);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        setText(com.kwad.sdk.R.id.title, "看视频赚金币");
        setText(com.kwad.sdk.R.id.content, getIntent().getBooleanExtra("isfinsh", false) ? "今日任务已完成，可继续观看。" : "观看视频即可完成任务。");
    }
}
