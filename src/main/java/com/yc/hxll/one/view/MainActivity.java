package com.yc.hxll.one.view;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.xcza.orange.R;
import com.yc.hxll.one.view.activity.LingQuanActivity;
import com.yc.hxll.one.view.fragment.NewsSdkFragment;
import com.yc.hxll.one.view.fragment.VideoFragment;

/**
 * The launcher: tab 0 the video feed, tab 1 news, and an entry to the task centre. The static
 * calls may come while another screen is on top; they take effect when this screen is back.
 */
public class MainActivity extends BaseActivity {
    private static MainActivity instance;
    private static int pendingTab = -1;

    private final Fragment[] tabs = new Fragment[2];
    private final int[] tabIds = {R.id.tab_video, R.id.tab_news};
    private int currentTab = -1;
    private boolean resumed;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_main);
        instance = this;
        for (int i = 0; i < tabIds.length; i++) {
            int index = i;
            findViewById(tabIds[i]).setOnClickListener(v -> showTab(index));
        }
        findViewById(R.id.tab_task).setOnClickListener(v -> openTaskCentre());
        showTab(0);
    }

    /**
     * A tab's page is made the first time it shows. A tab that is left is detached, so it pauses
     * and stops until it shows again.
     */
    private void showTab(int index) {
        if (index == currentTab) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) transaction.detach(tabs[currentTab]);
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            transaction.add(R.id.main_content, tabs[index]);
        } else {
            transaction.attach(tabs[index]);
        }
        transaction.commitAllowingStateLoss();
        currentTab = index;
        for (int i = 0; i < tabIds.length; i++) {
            ((TextView) findViewById(tabIds[i])).setTextColor(i == index ? Color.parseColor("#F6221D") : Color.parseColor("#666666"));
        }
    }

    private Fragment createTab(int index) {
        return index == 0 ? new VideoFragment() : new NewsSdkFragment();
    }

    public static void selectTab(int index) {
        pendingTab = index;
        if (instance != null && instance.resumed) instance.applyPendingTab();
    }

    /**
     * 0 shows news and 1 the video feed; any other index has no page and keeps the current tab.
     */
    public static void openNewsTab(int index) {
        if (index == 0) selectTab(1);
        else if (index == 1) selectTab(0);
    }

    /**
     * Opens the task centre; it may pick the tab to show when this screen is back.
     */
    public static void openTaskTab(int taskId) {
        if (instance != null) instance.openTaskCentre();
    }

    private void openTaskCentre() {
        startActivityForResult(new Intent(this, LingQuanActivity.class), 0);
    }

    private void applyPendingTab() {
        if (pendingTab >= 0) showTab(pendingTab);
        pendingTab = -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        applyPendingTab();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }
}
