// Stand-in for the landing page of Baidu's content SDK (see NativeCPUManager): an article with a
// button to move to another one. It reports "jump" when an article opens, "scroll" when the page
// is scrolled and "exit" when it closes.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.function.Consumer;

public class CpuAppActivity extends Activity {
    private static Consumer<String> opening;
    private Consumer<String> events;
    private int article = 1;

    static void open(Context context, String title, Consumer<String> events) {
        opening = events;
        Intent intent = new Intent(context, CpuAppActivity.class).putExtra("title", title);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        events = opening;
        String title = getIntent().getStringExtra("title");
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        TextView back = text("返回", 16);
        back.setOnClickListener(v -> finish());
        TextView heading = text(title, 20);
        StringBuilder body = new StringBuilder();
        // The article is forty lines of made-up text around the title, whereas Baidu's landing
        // page loads the item's web content.
        for (int i = 1; i <= 40; i++) body.append("第").append(i).append("段：").append(title).append("的正文。\n");
        ScrollView scroll = new ScrollView(this) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                report("scroll");
            }
        };
        scroll.addView(text(body.toString(), 16));
        TextView next = text("换一篇", 16);
        next.setOnClickListener(v -> {
            heading.setText(title + "（相关" + ++article + "）");
            scroll.scrollTo(0, 0);
            report("jump");
        });
        page.addView(back);
        page.addView(heading);
        page.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
        page.addView(next);
        setContentView(page);
        report("jump");
    }

    private TextView text(String text, int size) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.parseColor("#323232"));
        view.setPadding(32, 24, 32, 24);
        return view;
    }

    private void report(String event) {
        if (events != null) events.accept(event);
    }

    @Override
    public void finish() {
        super.finish();
        report("exit");
        events = null;
    }
}
