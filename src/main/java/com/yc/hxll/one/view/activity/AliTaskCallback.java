package com.yc.hxll.one.view.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.ArrayMap;

import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.util.AppUtils;
import com.yc.hxll.one.view.BaseActivity;

/**
 * The Alipay red-packet task (16) while open: the red-packet code is copied for a search in
 * Alipay, which opens. The server counts the task as done, so the list reloads with it claimable.
 */
class AliTaskCallback extends ResponseCallback {
    final LingQuanActivity owner;

    AliTaskCallback(LingQuanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> response) {
        ClipboardManager clipboard = (ClipboardManager) owner.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("kouling", BaseActivity.tostring(response.get("kouling"))));
        try {
            owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.tostring(response.get("url")))));
            AppUtils.showToast(owner, "红包码已复制，在支付宝搜索即可领取");
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(owner, "红包码已复制，请安装支付宝后搜索领取");
        }
        owner.loadCouponInfo();
    }
}
