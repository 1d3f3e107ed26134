package com.meltara.speech.download;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;

/**
 * The download button's look: filled as far as the download has come, or whole when it is done.
 */
public class DownloadButtonHelper {

    public static void showProgress(TextView button, int progress) {
        if (!(button.getTag(R.id.xlx_voice_download_button) instanceof ClipDrawable)) {
            ClipDrawable fill = new ClipDrawable(new ColorDrawable(0xFFFF7800), Gravity.START, ClipDrawable.HORIZONTAL);
            button.setBackground(new LayerDrawable(new Drawable[]{new ColorDrawable(0xFFFFC38A), fill}));
            button.setTag(R.id.xlx_voice_download_button, fill);
        }
        ((ClipDrawable) button.getTag(R.id.xlx_voice_download_button)).setLevel(progress * 100);
    }

    public static void showComplete(TextView button) {
        button.setTag(R.id.xlx_voice_download_button, null);
        button.setBackgroundResource(R.drawable.xlx_voice_download_button);
    }
}
