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

    RewardClaimCallback(VideoFragment owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onAdClose() {
        if (rewardEarned) owner.claimBubble(dialog);
    }
}
