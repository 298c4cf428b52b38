// Plain stand-in for the ad SDK com.bytedance.sdk.openadsdk, which can't be had here.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/** Every answer goes to the main looper, as an SDK's would. */
final class MainPost {
    static final int NO_CODE_ID = 40006;
    static final String NO_CODE_ID_MSG = "code id is empty";

    private MainPost() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void postDelayed(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }
}
