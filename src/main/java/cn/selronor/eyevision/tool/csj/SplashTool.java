/*
 * Shows the app's splash ad and then hands over to the main screen. loadSplashAd hides the
 * half-size layout, requests one splash ad with a 3000 ms SDK timeout and puts the returned view
 * into the full-size container. Every exit path (load error, timeout, unusable result, skip and
 * time-over) goes through one guarded Runnable. That Runnable calls StartActivity.toMainActivity
 * at most once per call.
 */
package cn.selronor.eyevision.tool.csj;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.selronor.eyevision.tool.SPUtils;
import cn.selronor.eyevision.view.StartActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

//开屏广告工具类
public class SplashTool {

    /** How long the SDK may take to answer before onTimeout. */
    private static final int AD_TIME_OUT = 3000;

    /**
     * Shows the full-size splash in container; the half-size layout stays hidden. Whatever happens
     * (end, skip, error, timeout) the main screen is opened exactly once per call.
     */
    public static void loadSplashAd(final StartActivity activity, LinearLayout halfSizeLayout,
                                    FrameLayout halfSizeContainer, final FrameLayout container,
                                    RelativeLayout startLayout) {
        if (halfSizeLayout != null) {
            halfSizeLayout.setVisibility(View.GONE);
        }
        if (halfSizeContainer != null) {
            halfSizeContainer.removeAllViews();
        }
        // A one-element array so the anonymous Runnable can change the flag. If two callbacks
        // fire, for example onAdSkip and then onAdTimeOver, only the first reaches toMainActivity.
        final boolean[] done = {false};
        final Runnable toMain = new Runnable() {
            @Override
            public void run() {
                if (!done[0]) {
                    done[0] = true;
                    activity.toMainActivity();
                }
            }
        };
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        String codeId = SPUtils.Companion.getData("splash_codeid", "", "key_csj");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                SPUtils.Companion.logE("splash load error : " + code + ", " + message, "12345");
                toMain.run();
            }

            @Override
            public void onTimeout() {
                SPUtils.Companion.logE("splash timeout", "12345");
                toMain.run();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                SPUtils.Companion.logE("splash loaded", "12345");
                // A null ad, a missing container or an activity that is already finishing all skip
                // the ad and go straight to the main screen.
                if (ad == null || container == null || activity.isFinishing()) {
                    toMain.run();
                    return;
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        SPUtils.Companion.logE("splash click", "12345");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        SPUtils.Companion.logE("splash show", "12345");
                    }

                    @Override
                    public void onAdSkip() {
                        SPUtils.Companion.logE("splash skip", "12345");
                        toMain.run();
                    }

                    @Override
                    public void onAdTimeOver() {
                        SPUtils.Companion.logE("splash time over", "12345");
                        toMain.run();
                    }
                });
                View splashView = ad.getSplashView();
                // A View can have only one parent, and addView on a view that already has one
                // throws IllegalStateException. Detaching it first lets the same splash view be
                // added here again.
                if (splashView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) splashView.getParent()).removeView(splashView);
                }
                container.removeAllViews();
                // The container is made visible only once an ad view is ready, so it stays in
                // whatever state the layout gave it on error or timeout.
                container.setVisibility(View.VISIBLE);
                container.addView(splashView);
            }
        }, AD_TIME_OUT);
    }
}
