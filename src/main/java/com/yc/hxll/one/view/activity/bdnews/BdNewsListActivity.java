package com.yc.hxll.one.view.activity.bdnews;

import android.widget.FrameLayout;

import com.yc.hxll.one.view.BaseActivity;
import com.yc.hxll.one.view.fragment.NewsSdkFragment;

/**
 * The news list as its own screen, opened from the task centre: the news tab's page, with its
 * reading reward.
 */
public class BdNewsListActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.list);
        setContentView(content);
        getSupportFragmentManager().beginTransaction().add(android.R.id.list, new NewsSdkFragment()).commit();
    }
}
