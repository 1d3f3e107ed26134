package com.yc.hxll.one.view.activity;

import com.xcza.orange.R;
import com.yc.hxll.one.view.BaseActivity;

/**
 * The task centre's takeaway-coupon task (task 17).
 */
public class WaiMaiActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_task_page);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        setText(R.id.page_title, "外卖红包");
        setText(R.id.page_text, "每天领外卖红包，下单立减。");
    }
}
