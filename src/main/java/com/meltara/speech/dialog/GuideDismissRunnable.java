package com.meltara.speech.dialog;

/**
 * Closes the guide when its countdown ends.
 */
public class GuideDismissRunnable implements Runnable {
    private final GuideDialog dialog;

    public GuideDismissRunnable(GuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
