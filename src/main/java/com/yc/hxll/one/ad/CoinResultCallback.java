/*
 * Fills the coin reward dialog from a server reply. When the reply has a coin entry, it opens the
 * dialog through the owner's AdManager, hides the loading view and writes the numbers into the
 * static dialogView. Otherwise it dismisses the static coinDialog and reports failure through
 * onCoinFailed.
 */
package com.yc.hxll.one.ad;

import android.app.Activity;
import android.util.ArrayMap;
import android.widget.TextView;

import com.xcza.orange.R;
import com.yc.hxll.one.net.ResponseCallback;

import java.util.Map;

class CoinResultCallback extends ResponseCallback
{
    final AdManager.CoinDisplayOwner owner;
    final Activity activity;
    final Map params;

    CoinResultCallback(AdManager.CoinDisplayOwner owner, Activity activity, Map params)
    {
        this.owner = owner;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data)
    {
        if (data.containsKey("coin")) {
            // The amount is compared as text, so an amount of 0 sets the flag, while a missing
            // amount becomes "null" and leaves it false.
            boolean rewardDisabled = String.valueOf(data.get("amount")).equals("0");

            owner.adManager.showCoinDialog(activity, rewardDisabled,
                    String.valueOf(params.get("icon_url")));
            owner.adManager.hideLoading(activity);

            // The text views are filled only when dialogView is non-null after showCoinDialog, and
            // the flag picks the fields. For example, amount "0" puts coin into jine and redbag
            // into tixianquan, while any other amount goes into jine, jine_new and jine_second.
            if (AdManager.dialogView != null) {
                if (rewardDisabled) {
                    ((TextView) AdManager.dialogView.findViewById(R.id.jine))
                            .setText(data.get("coin") + "");
                    ((TextView) AdManager.dialogView.findViewById(R.id.tixianquan))
                            .setText(data.get("redbag") + "");
                } else {
                    ((TextView) AdManager.dialogView.findViewById(R.id.jine))
                            .setText(data.get("amount") + "");
                    ((TextView) AdManager.dialogView.findViewById(R.id.jine_new))
                            .setText(data.get("amount") + "");
                    ((TextView) AdManager.dialogView.findViewById(R.id.jine_second))
                            .setText(data.get("amount") + "");
                }
            }
        } else {
            AdManager.dismissDialog(AdManager.coinDialog);
            owner.adManager.onCoinFailed();
        }
    }
}
