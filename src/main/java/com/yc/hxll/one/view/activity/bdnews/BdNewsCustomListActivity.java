package com.yc.hxll.one.view.activity.bdnews;

/**
 * The news list screen that the task centre opens when AppConfig.useCustomNews is set; it shows
 * the same page.
 */
public class BdNewsCustomListActivity extends BdNewsListActivity {
}
