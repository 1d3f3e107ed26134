// Stand-in for Baidu's content SDK (see CpuAdView): the landing page's font size.
package com.baidu.mobads.sdk.api;

public enum CpuLpFontSize {
    REGULAR
}
