package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;

import com.yc.hxll.one.ad.AdManager;

/**
 * The bubble reward's rewarded video. Once its reward is earned and it is closed, the bubble
 * is claimed. Closed early, the bubble dialog stays open.
 */
class RewardClaimCallback extends AdManager.AdListener {
    private final VideoFragment owner;
    private final AlertDialog dialog;
    private boolean earned;

    RewardClaimCallback(VideoFragment owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onAdComplete() {
        earned = true;
    }

    @Override
    public void onAdClose() {
        if (earned) owner.claimBubble(dialog);
    }
}
