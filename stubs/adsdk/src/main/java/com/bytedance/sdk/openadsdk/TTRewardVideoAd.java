// Plain stand-in for the ad SDK com.bytedance.sdk.openadsdk, which can't be had here.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** A reward video that "plays" at once: show reports show, complete, reward, close. */
public final class TTRewardVideoAd {
    private RewardAdInteractionListener listener;
    private RewardAdInteractionListener playAgainListener;
    private boolean shown;

    TTRewardVideoAd() {
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Stored only: the stand-in never offers a second round. */
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
        playAgainListener = listener;
    }

    /** Each event is posted in turn; a second show of the same ad does nothing. */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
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
                listener.onRewardVerify(true, 1, "reward", 0, "");
            }
        });
        MainPost.post(() -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
    }
}
