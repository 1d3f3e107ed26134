package com.yc.hxll.one.view.activity;

import android.os.Bundle;
import android.util.ArrayMap;

import com.xcza.orange.R;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.net.HttpRequest;
import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.view.BaseActivity;

/**
 * The daily sign-in (check-in): opening it checks in for today and shows the run of days and the
 * coins paid. A check-in returns RESULT_OK. Closing it ends the video tab's dialog chain that
 * opened it.
 */
public class QianDaoActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_page);
        setText(com.kwad.sdk.R.id.title, "每日签到");
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onLoad(Bundle bundle) {
        new HttpRequest(this, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                int coin = parseint(data.get("coin"));
                setText(com.kwad.sdk.R.id.content, "已连续签到" + tostring(data.get("days")) + "天<br/>"
                        + (coin > 0 ? "今日签到 +" + coin + "金币" : "今日已签到"));
                setResult(RESULT_OK);
            }
        }).request("https://api.example/api/v3/reward/sign", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) AppConfig.busy = false;
    }
}
