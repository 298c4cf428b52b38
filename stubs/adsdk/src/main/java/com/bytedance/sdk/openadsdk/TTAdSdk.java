// Plain stand-in for the ad SDK com.bytedance.sdk.openadsdk, which can't be had here.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Starts the stand-in: remembers the config; no network. */
public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig sConfig;

    private TTAdSdk() {
    }

    /** Synchronous; a null config counts as the default one. */
    public static void init(Context context, TTAdConfig config) {
        sConfig = config != null ? config : new TTAdConfig.Builder().build();
    }

    public static boolean isInitSuccess() {
        return sConfig != null;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static boolean personalRecommend() {
        return sConfig != null && sConfig.isPersonalRecommend();
    }
}
