package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;

import com.yc.hxll.one.ad.AdManager;

/**
 * The ring dialog's rewarded video. Once its reward is earned and it is closed, the finished ring
 * is claimed; the server sets the coins. Closed early, the ring dialog stays open.
 */
class ZhuanquanCallback extends AdManager.AdListener {
    private final VideoFragment owner;
    private final AlertDialog dialog;

    ZhuanquanCallback(VideoFragment owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onAdClose() {
        if (rewardEarned) owner.claimRing(dialog, 1);
    }
}
