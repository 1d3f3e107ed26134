/*
 * Shows the coin-hunt page and fills its content with the user's point balance once AppUpdater
 * returns fresh profile data.
 */
package com.yc.hxll.one.view.activity;

import android.os.Bundle;
import android.util.ArrayMap;

import com.xcza.orange.R;
import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.user.AppUpdater;
import com.yc.hxll.one.view.BaseActivity;

/**
 * Coin treasure hunt (duobao): shows the coins the user can take part with.
 */
public class DuoBaoActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_page);
        setText(com.kwad.sdk.R.id.title, "金币夺宝");
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onLoad(Bundle bundle) {
        // When signed out, AppUpdater sends nothing, so the content text stays unset.
        new AppUpdater(this, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // A missing point key shows as "null".
                setText(com.kwad.sdk.R.id.content, "可用金币：" + data.get("point"));
            }
        }).update();
    }
}
