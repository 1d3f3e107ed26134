// Stand-in for the ByteDance content SDK ("dpsdk_lite"): its factory makes a draw (video feed)
// widget, whose fragment is a plain feed placeholder.
package com.bytedance.sdk.dp;

public class DPSdk {
    private static final DPSdk factory = new DPSdk();

    public static DPSdk factory() {
        return factory;
    }

    public IDPWidget createDraw(DPWidgetDrawParams params) {
        return new DrawWidget();
    }
}
