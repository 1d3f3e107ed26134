/*
 * Builds a new non-cancelable reward dialog from its layout on each call; the one shared instance
 * keeps no state between calls.
 */
package com.yc.hxll.one.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.xcza.orange.R;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.BaseActivity;

/**
 * Shows what a task paid: the title, the coins and the coupons.
 */
public class RewardDialog {
    private static final RewardDialog instance = new RewardDialog();

    public static RewardDialog getInstance() {
        return instance;
    }

    /**
     * A reward ends the video tab's dialog chain, so closing it clears AppConfig.busy before the
     * listener runs.
     */
    public void show(Context context, int isDouble, int coin, float money, float coupon, String ticket,
                     String title, RewardDialogListener listener) {
        View view = View.inflate(context, R.layout.dialog_reward, null);
        // title must not be null; an empty title falls back to the default heading.
        BaseActivity.setText(view, R.id.reward_title, title.isEmpty() ? "恭喜获得" : title);
        BaseActivity.setText(view, R.id.reward_coin, "+" + coin + " 金币");
        // A whole coupon amount drops its decimal: 2.0 shows "+2 提现券" and 2.5 shows "+2.5 提现券".
        BaseActivity.setText(view, R.id.reward_coupon, "+" + (coupon == (int) coupon ? String.valueOf((int) coupon) : String.valueOf(coupon)) + " 提现券");
        // A coin or coupon line of zero or less is hidden.
        view.findViewById(R.id.reward_coin).setVisibility(coin > 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.reward_coupon).setVisibility(coupon > 0 ? View.VISIBLE : View.GONE);
        // Not cancelable, so the back key and outside taps cannot close it; only the ok button
        // does.
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        view.findViewById(R.id.reward_ok).setOnClickListener(v -> dialog.dismiss());
        // Runs on every dismiss, so the flag is cleared before the listener whichever way the
        // dialog closed.
        dialog.setOnDismissListener(d -> {
            AppConfig.busy = false;
            if (listener != null) listener.onDismiss();
        });
        dialog.show();
    }

    public static class RewardDialogListener {
        public void onDismiss() {
        }
    }
}
