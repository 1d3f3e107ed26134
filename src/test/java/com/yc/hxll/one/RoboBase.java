package com.yc.hxll.one;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xcza.orange.R;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.WxLoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * The Robolectric tests' base: the stand-in server runs once per sandbox and api.host points at
 * it; the app's shared state starts signed out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RoboBase {
    protected Context context;

    @Before
    public void startServer() throws Exception {
        System.setProperty("api.host", StubServer.start());
        context = RuntimeEnvironment.getApplication();
        AppConfig.userInfo = null;
        AppConfig.busy = false;
    }

    /** Runs the main looper until the condition holds or twenty seconds pass; gives the condition. */
    protected static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 20000);
    }

    /** Runs the main looper for the given time, for answers that are on their way. */
    protected static void settle(long ms) {
        waitFor(() -> false, ms);
    }

    private static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) return condition.getAsBoolean();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the app's launcher activity as the phone's launcher would. */
    protected Activity launchApp() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    /** Signs in through the sign-in screen. */
    protected void signIn() {
        Activity login = Robolectric.buildActivity(WxLoginActivity.class).setup().get();
        login.findViewById(R.id.login).performClick();
        waitFor(() -> AppConfig.userInfo != null);
    }

    /** Clicks the first shown TextView under root whose text is the given one. */
    protected static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) throw new AssertionError("no view shows " + text + " in " + visibleTexts(root));
        view.performClick();
    }

    private static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The root of a showing dialog with the text, or null. */
    protected static View dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View root = dialog.getWindow().getDecorView();
            if (dialog.isShowing() && visibleTexts(root).contains(text)) return root;
        }
        return null;
    }

    /** The texts of the shown TextViews under root, in layout order. */
    protected static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return texts;
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
