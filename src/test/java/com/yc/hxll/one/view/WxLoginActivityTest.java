/*
 * Signs in through the login screen's button and checks the OK result, the signed-in flag, a zero
 * point balance and a uuid. It then clears AppConfig's sign-in fields and reruns
 * Application.onCreate and the launch. The flag must be back right after onCreate, and the same
 * uuid once the user info reloads.
 */
package com.yc.hxll.one.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.xcza.orange.R;
import com.yc.hxll.one.RoboBase;
import com.yc.hxll.one.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WxLoginActivityTest extends RoboBase {

    @Test
    public void aTapSignsInAndTheSignInOutlivesARestart() throws Exception {
        Activity login = Robolectric.buildActivity(WxLoginActivity.class).setup().get();
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(AppConfig.loggedIn);
        Object uuid = AppConfig.userInfo.get("uuid");
        assertEquals(0, AppConfig.userInfo.get("point"));

        // Both fields are cleared to mimic a fresh process; only onCreate and the launch may bring
        // them back.
        AppConfig.loggedIn = false;
        AppConfig.userInfo = null;
        ((Application) context).onCreate();
        assertTrue(AppConfig.loggedIn);
        launchApp();
        waitFor(() -> AppConfig.userInfo != null);
        assertEquals(uuid, AppConfig.userInfo.get("uuid"));
    }
}
