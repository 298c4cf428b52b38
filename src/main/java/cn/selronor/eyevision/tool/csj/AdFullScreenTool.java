/*
 * Builds an ad request from the full_codeid value in the key_csj file and asks the native loader
 * from TTAdManagerHolder for a full-screen video. The ad that arrives is stored in the static
 * field with an interaction listener attached. Each load, show, click, close, complete, skip and
 * cache callback writes only an error-level log line.
 */
package cn.selronor.eyevision.tool.csj;

import cn.selronor.eyevision.app.MyApp;
import cn.selronor.eyevision.tool.SPUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

//全屏视频广告工具类
public class AdFullScreenTool {

    /** The most recently loaded full-screen ad; each load replaces it. */
    private static TTFullScreenVideoAd mTTFullScreenVideoAd;

    /**
     * Loads a full-screen video with the application context and keeps it; its events are only
     * logged.
     */
    public static void setFullScreen() {
        // Created from the application context, which MyApp stores in onCreate, rather than from
        // any screen.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(MyApp.Companion.getInstance());
        // Read from the key_csj file rather than the default one, so SPUtils.clearData leaves it
        // in place.
        String codeId = SPUtils.Companion.getData("full_codeid", "", "key_csj");
        // Only the code id and the load type are set on the slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setAdLoadType(TTAdLoadType.LOAD)
                .setCodeId(codeId)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load is only logged with its code and message; the field keeps any ad
                // from an earlier load.
                SPUtils.Companion.logE("full screen load error : " + code + ", " + message, "12345");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                SPUtils.Companion.logE("Callback --> onFullScreenVideoAdLoad", "12345");
                // The field is overwritten before the listener is set, so the stored ad always
                // carries this listener.
                mTTFullScreenVideoAd = ad;
                // Attached as soon as the ad arrives, so it is in place before anything can show
                // the ad.
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(
                        new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                SPUtils.Companion.logE("fullScreenVideoAd show", "12345");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                SPUtils.Companion.logE("fullScreenVideoAd bar click", "12345");
                            }

                            @Override
                            public void onAdClose() {
                                SPUtils.Companion.logE("fullScreenVideoAd close", "12345");
                            }

                            @Override
                            public void onVideoComplete() {
                                SPUtils.Companion.logE("fullScreenVideoAd complete", "12345");
                            }

                            @Override
                            public void onSkippedVideo() {
                                SPUtils.Companion.logE("fullScreenVideoAd skipped", "12345");
                            }
                        });
            }

            @Override
            public void onFullScreenVideoCached() {
                // The cached callback has two overloads, and both log the same line, so the log
                // cannot tell them apart.
                SPUtils.Companion.logE("Callback --> onFullScreenVideoCached", "12345");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // This overload receives the cached ad but only logs; it does not replace the
                // stored field.
                SPUtils.Companion.logE("Callback --> onFullScreenVideoCached", "12345");
            }
        });
    }
}
