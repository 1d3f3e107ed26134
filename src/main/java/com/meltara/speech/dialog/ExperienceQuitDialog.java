package com.meltara.speech.dialog;

import android.content.Context;

/**
 * The quit dialog once the app is installed; the page fills it with the time and reward still to
 * come.
 */
public class ExperienceQuitDialog extends QuitDialog {

    public ExperienceQuitDialog(Context context) {
        super(context);
    }
}
