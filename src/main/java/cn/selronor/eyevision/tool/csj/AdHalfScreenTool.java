package cn.selronor.eyevision.tool.csj;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.selronor.eyevision.app.MyApp;
import cn.selronor.eyevision.tool.SPUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

//插屏(半屏)广告工具类
public class AdHalfScreenTool {

    /** Result code: a shown ad was closed. */
    private static final int STATUS_CLOSED = 5;
    /** Result code: no ad was ready, or a load failed. */
    private static final int STATUS_NONE = 4;

    /**
     * Holds at most one loaded ad. A newer load replaces it, and showing it clears it.
     */
    private static TTFullScreenVideoAd mHalfScreenAd;
    /**
     * Read only when a result is delivered on the main looper, so a listener set right after
     * startHalfScreen still gets that call's result.
     */
    private static OnListener mListener;

    /**
     * Replaces any earlier listener; one listener receives the results of every load and show.
     */
    public static void setOnListener(OnListener listener) {
        mListener = listener;
    }

    /**
     * Loads the half-screen ad (the SDK's full-screen API with its own code id) and keeps it. A
     * failed load reports 4.
     */
    public static void setHalfScreen() {
        // Built on the application instance, so a load started here holds no activity.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(MyApp.Companion.getInstance());
        String codeId = SPUtils.Companion.getData("half_codeid", "", "key_csj");
        AdSlot adSlot = new AdSlot.Builder()
                .setAdLoadType(TTAdLoadType.LOAD)
                .setCodeId(codeId)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                SPUtils.Companion.logE("half screen load error : " + code + ", " + message, "12345");
                // After a startHalfScreen with no ad ready, the listener can get 4 twice: once
                // from the post and again here if the reload fails.
                report(STATUS_NONE);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                SPUtils.Companion.logE("Callback --> half screen ad load", "12345");
                // A second load before a show drops the ad loaded first.
                mHalfScreenAd = ad;
                mHalfScreenAd.setFullScreenVideoAdInteractionListener(
                        new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                SPUtils.Companion.logE("half screen ad show", "12345");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                SPUtils.Companion.logE("half screen ad bar click", "12345");
                            }

                            @Override
                            public void onAdClose() {
                                SPUtils.Companion.logE("half screen ad close", "12345");
                                // Only closing a shown ad reports 5; a show, skip or completion
                                // reports nothing.
                                report(STATUS_CLOSED);
                            }

                            @Override
                            public void onVideoComplete() {
                                SPUtils.Companion.logE("half screen ad complete", "12345");
                            }

                            @Override
                            public void onSkippedVideo() {
                                SPUtils.Companion.logE("half screen ad skipped", "12345");
                            }
                        });
            }

            @Override
            public void onFullScreenVideoCached() {
                SPUtils.Companion.logE("Callback --> half screen ad cached", "12345");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                SPUtils.Companion.logE("Callback --> half screen ad cached", "12345");
            }
        });
    }

    /**
     * Shows the kept ad once and loads the next; with none ready, posts 4 and starts a load.
     */
    public static void startHalfScreen(Activity activity) {
        if (mHalfScreenAd != null) {
            mHalfScreenAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Each loaded ad is shown at most once.
            mHalfScreenAd = null;
            // Loads the next ad at once, so a later call usually finds one ready.
            setHalfScreen();
        } else {
            SPUtils.Companion.logE("请先加载广告", "12345");
            // Posted, not called here: callers register their listener just after this call.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    report(STATUS_NONE);
                }
            });
            // Loads an ad so that the next call can show it; this call only reports 4.
            setHalfScreen();
        }
    }

    private static void report(int status) {
        // With no listener set, the result is dropped.
        if (mListener != null) {
            mListener.onClick(status);
        }
    }

    public interface OnListener {
        void onClick(int status);
    }
}
