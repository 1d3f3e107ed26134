/*
 * Signs in with a per-install id. login() reuses the id stored under "outerId" or makes a new one,
 * sends it, saves the returned token, sets AppConfig.loggedIn and then refreshes the profile
 * through AppUpdater. The screen returns RESULT_OK and closes only after that profile fetch
 * succeeds.
 */
package com.yc.hxll.one.view;

import android.util.ArrayMap;

import com.xcza.orange.R;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.net.HttpRequest;
import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.storage.KeyValueStore;
import com.yc.hxll.one.user.AppUpdater;
import com.yc.hxll.one.util.AppUtils;
import com.yc.hxll.one.util.UserIdStore;

import java.util.UUID;

/**
 * Stand-in for the WeChat sign-in, which is not rebuilt here: one button signs in against the
 * backend with this device's id. The token keeps the sign-in across restarts.
 */
public class WxLoginActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_wx_login);
        findViewById(R.id.login).setOnClickListener(v -> login());
    }

    private void login() {
        String device = UserIdStore.getInstance().getString("outerId");
        if (AppUtils.isEmpty(device)) {
            // The id is the first 16 hex digits of a random UUID, saved at once so later sign-ins
            // send the same id.
            device = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            UserIdStore.getInstance().putString("outerId", device);
        }
        new HttpRequest(this, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                KeyValueStore.getInstance(mContext).putString("token", tostring(data.get("token")));
                // Must be set before update(), which skips its request while signed out.
                AppConfig.loggedIn = true;
                new AppUpdater(mContext, new ResponseCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> info) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }).update();
            }
        }).request("https://api.example/api/v2/user/login", "device=" + device);
    }
}
