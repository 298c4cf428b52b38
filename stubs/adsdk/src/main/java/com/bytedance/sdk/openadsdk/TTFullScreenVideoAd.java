// Plain stand-in for the ad SDK com.bytedance.sdk.openadsdk, which can't be had here.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** A full-screen (or half-screen) video that "plays" at once: show reports show, complete, close. */
public final class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    TTFullScreenVideoAd() {
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Each event is posted in turn; a second show of the same ad does nothing. */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        if (shown) {
            return;
        }
        shown = true;
        MainPost.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        MainPost.post(() -> {
            if (listener != null) {
                listener.onVideoComplete();
            }
        });
        MainPost.post(() -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
    }
}
