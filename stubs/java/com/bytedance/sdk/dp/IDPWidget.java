// Stand-in for the ByteDance content SDK's widget: a fragment to host, paused and resumed with
// its page.
package com.bytedance.sdk.dp;

import android.support.v4.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    void resume();

    void pause();

    void destroy();
}
