package com.meltara.speech.landing;

import android.content.DialogInterface;

/**
 * Shows the guide once the reduction is read.
 */
public class ReduceDurationDismissListener implements DialogInterface.OnDismissListener {
    private final AbstractLandingActivity activity;

    public ReduceDurationDismissListener(AbstractLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.showGuideDialog();
    }
}
