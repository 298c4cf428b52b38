// Plain stand-in for the ad SDK com.bytedance.sdk.openadsdk, which can't be had here.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    /** Opens a page on tap (what every stand-in ad is). */
    public static final int INTERACTION_TYPE_BROWSER = 2;
    /** Downloads an app on tap (never used by the stand-in). */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
