/*
 * Withdrawal screen whose two tabs share one content line. showTab records the chosen tab,
 * recolours both labels and writes the matching balance from AppConfig.userInfo. It draws once
 * from whatever profile is cached, then again after AppUpdater refreshes it, keeping any tab the
 * user picked in between.
 */
package com.yc.hxll.one.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.xcza.orange.R;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.user.AppUpdater;
import com.yc.hxll.one.view.BaseActivity;

/**
 * Withdrawal: a coin tab and a red-packet tab, each showing its balance. The extra act=hongbao
 * opens the red-packet tab.
 */
public class TiXianNewActivity extends BaseActivity {
    /**
     * The tab last shown, true for red packets; the refresh callback reads it so a late reply does
     * not switch tabs back.
     */
    private boolean hongbao;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_page);
        setText(com.kwad.sdk.R.id.title, "提现");
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.tabs).setVisibility(View.VISIBLE);
        findViewById(R.id.tab_jinbi).setOnClickListener(v -> showTab(false));
        findViewById(R.id.tab_hongbao).setOnClickListener(v -> showTab(true));
    }

    @Override
    protected void onLoad(Bundle bundle) {
        showTab("hongbao".equals(getIntent().getStringExtra("act")));
        new AppUpdater(this, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                showTab(hongbao);
            }
        }).update();
    }

    private void showTab(boolean hongbao) {
        this.hongbao = hongbao;
        ((TextView) findViewById(R.id.tab_jinbi)).setTextColor(Color.parseColor(hongbao ? "#666666" : "#F6221D"));
        ((TextView) findViewById(R.id.tab_hongbao)).setTextColor(Color.parseColor(hongbao ? "#F6221D" : "#666666"));
        ArrayMap<String, Object> user = AppConfig.userInfo;
        // Before any profile is loaded, only the colours change and the content text stays as it
        // was.
        if (user == null) return;
        setText(com.kwad.sdk.R.id.content, hongbao ? "红包余额：" + user.get("cash_balance") + "元"
                : "金币：" + user.get("point") + "≈" + user.get("balance") + "元");
    }
}
