package com.yc.hxll.one.view.activity;

import com.xcza.orange.R;
import com.yc.hxll.one.view.BaseActivity;

/**
 * A task page chosen by the extra act: "kankan" is the browse-to-earn task (task 21).
 */
public class DetailActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_page);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        setText(com.kwad.sdk.R.id.title, "kankan".equals(getIntent().getStringExtra("act")) ? "看看赚" : "详情");
        setText(com.kwad.sdk.R.id.content, "浏览页面内容即可完成任务。");
    }
}
