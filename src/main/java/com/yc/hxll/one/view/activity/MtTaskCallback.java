package com.yc.hxll.one.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.ArrayMap;

import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.util.AppUtils;
import com.yc.hxll.one.view.BaseActivity;

/**
 * The Meituan takeaway task (18) while open: Meituan opens on the server's coupon page. The server
 * counts the task as done, so the list reloads with it claimable.
 */
class MtTaskCallback extends ResponseCallback {
    final LingQuanActivity owner;

    MtTaskCallback(LingQuanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> response) {
        try {
            owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.tostring(response.get("url")))));
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(owner, "请先安装美团");
        }
        owner.loadCouponInfo();
    }
}
