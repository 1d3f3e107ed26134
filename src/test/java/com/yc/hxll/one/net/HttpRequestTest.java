/*
 * Tests HttpRequest against the server started by RoboBase. The api.host property decides where
 * requests go, not the host written in the URL. recorder turns each outcome into an entry in
 * answers: the data map, "error" with its code, or "failure". recorder's onError first calls the
 * base handler, which shows the server's message as a toast. Each test waits on answers, so the
 * callbacks must be delivered on the main looper that waitFor runs.
 */
package com.yc.hxll.one.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;

import com.yc.hxll.one.RoboBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class HttpRequestTest extends RoboBase {
    private final List<Object> answers = new ArrayList<>();

    private final ResponseCallback recorder = new ResponseCallback() {
        @Override
        public void onSuccess(ArrayMap<String, Object> data) {
            answers.add(data);
        }

        @Override
        public void onError(ArrayMap<String, Object> response, Context context) {
            super.onError(response, context);
            answers.add("error " + response.get("code"));
        }

        @Override
        public void onFailure() {
            answers.add("failure");
        }
    };

    @Test
    public void successGivesTheDataWithWholeNumbersThroughTheHostSetting() {
        new HttpRequest(context, recorder).request("https://app.example/api/v2/user/login", "device=http-test");
        waitFor(() -> !answers.isEmpty());
        ArrayMap<String, Object> data = (ArrayMap<String, Object>) answers.get(0);
        // A whole number in the answer arrives as an Integer, not a floating-point value.
        assertEquals(Integer.valueOf(0), data.get("point"));
        assertTrue(data.get("token") instanceof String);
    }

    @Test
    public void anErrorCodeGoesToOnErrorWhichShowsTheMessage() {
        // RoboBase signs the user out before each test, so user info is refused with code 40100.
        new HttpRequest(context, recorder, "GET").request("https://api.example/api/v2/user/info", null);
        waitFor(() -> !answers.isEmpty());
        assertEquals("error 40100", answers.get(0));
        // The toast comes from the base onError that recorder calls first.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBrokenConnectionCallsOnFailureAndANullCallbackIsAllowed() {
        // Nothing listens on port 1 of this machine, so the connection fails. RoboBase sets the
        // property again before the next test.
        System.setProperty("api.host", "http://127.0.0.1:1");
        // The null callback's request must fail without throwing, and only the recorder's failure
        // is recorded.
        new HttpRequest(context, null, "GET").request("https://api.example/api/v2/user/info", null);
        new HttpRequest(context, recorder, "GET").request("https://api.example/api/v2/user/info", null);
        waitFor(() -> !answers.isEmpty());
        assertEquals("failure", answers.get(0));
        // A connection failure gives no toast, unlike an error code.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAnswerForAnActivityDestroyedMeanwhileIsNotHandedOn() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        new HttpRequest(screen.get(), recorder, "GET").request("https://api.example/api/v2/user/info", null);
        // The first request's activity is destroyed before the answer comes, so that answer is
        // dropped.
        screen.pause().stop().destroy();
        new HttpRequest(context, recorder, "GET").request("https://api.example/api/v2/user/info", null);
        waitFor(() -> !answers.isEmpty());
        // Waits a further half second so a late answer for the destroyed screen would still be
        // caught.
        settle(500);
        assertEquals(List.of("error 40100"), answers);
    }
}
