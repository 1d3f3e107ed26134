package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;

import com.yc.hxll.one.ad.AdManager;

/**
 * The rewarded video of the news red envelope: once its reward is earned and it is closed, the
 * fragment claims the envelope, which closes the dialog.
 */
class RedEnvelopeCallback extends AdManager.AdListener {
    private final NewsSdkFragment owner;
    private final AlertDialog dialog;

    RedEnvelopeCallback(NewsSdkFragment owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onAdClose() {
        if (rewardEarned) owner.claimRedEnvelope(dialog);
    }
}
