/*
 * Base for the main screen's tab fragments. It inflates getLayoutId's layout once and keeps it,
 * runs initView only on the first onViewCreated, and passes the user info fetched by refreshInfo
 * to updateBalance. The text, number and status bar helpers hand off to BaseActivity.
 */
package com.yc.hxll.one.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.user.AppUpdater;
import com.yc.hxll.one.view.BaseActivity;

/**
 * The tabs of the main screen. initView runs once the layout is inflated, with activity set. A
 * tab that is detached and attached again keeps its views and their state.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set again on each onCreateView, so it is null before the first one.
     */
    protected Activity activity;
    private View rootView;
    private boolean initialised;

    protected abstract int getLayoutId();

    protected void initView(View view) {
    }

    /**
     * Shows the user's info; null means signed out.
     */
    protected void updateBalance(ArrayMap<String, Object> userInfo) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // A later onCreateView returns the kept view instead of inflating a new one, which is how
        // a reattached tab keeps its views.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialised is set only after initView, so each view is set up once.
        if (!initialised) initView(view);
        initialised = true;
    }

    /**
     * Fetches the user's info and shows it.
     */
    protected void refreshInfo() {
        new AppUpdater(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // Only a success reaches updateBalance; other outcomes are left to
                // ResponseCallback's own methods.
                updateBalance(data);
            }
        }).update();
    }

    /**
     * rootView is null before the first onCreateView, so this and setTextById must be called after
     * it.
     */
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public void setWindowText(Window window, int id, Object text) {
        BaseActivity.setText(window, id, text);
    }

    public void setTextById(int id, Object text) {
        BaseActivity.setText(rootView, id, text);
    }

    public void setActivityText(Activity activity, int id, Object text) {
        BaseActivity.setText(activity.getWindow(), id, text);
    }

    public void setViewText(View view, int id, Object text) {
        BaseActivity.setText(view, id, text);
    }

    public int toInt(Object o) {
        return BaseActivity.parseint(o);
    }

    public String toStr(Object o) {
        return BaseActivity.tostring(o);
    }

    /**
     * Uses the fragment's activity as the Intent's context.
     */
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(activity, cls));
    }

    /**
     * Both status bar helpers cast the host to BaseActivity, so a different host throws
     * ClassCastException.
     */
    public void setStatusBar(boolean transparent) {
        ((BaseActivity) activity).setStatusBarFullTransparent(transparent);
    }

    public int getStatusBarHeight() {
        return ((BaseActivity) activity).getStatusBarHeight();
    }
}
