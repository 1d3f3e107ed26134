package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;

import com.yc.hxll.one.ad.AdManager;

/**
 * The rain red packet's rewarded video. Once its reward is earned and it is closed, the red
 * packet is claimed. Closed early, the red-packet dialog stays open.
 */
class HongbaoClaimCallback extends AdManager.AdListener {
    private final VideoFragment owner;
    private final AlertDialog dialog;

    HongbaoClaimCallback(VideoFragment owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onAdClose() {
        if (rewardEarned) owner.claimRain(dialog);
    }
}
