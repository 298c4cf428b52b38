/*
 * Loads one express banner ad into a caller's FrameLayout. setBanner works out the accepted size
 * in dp, reads the banner code id from the "key_csj" file and asks the ad SDK for one ad.
 * bindAdListener then attaches render, dislike and, for download-type ads only, download listeners
 * before render() runs. The container is the only shared state: a successful render fills it, and
 * a load error or a dislike choice empties it.
 */
package cn.selronor.eyevision.tool.csj;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.selronor.eyevision.tool.SPUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

//banner广告工具类
public class BannerTool {

    /**
     * Loads one banner into the container. A width of 0 means the screen width in dp (the stored
     * "screen_width" px, or the display's width when none is stored); a height of 0 keeps the
     * 600:90 banner ratio of that width.
     */
    public static void setBanner(final FrameLayout container, final Activity activity, int width, int height) {
        // A fresh ad loader is made on each call, so nothing is kept between banner loads.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
        String codeId = SPUtils.Companion.getData("banner_codeid", "", "key_csj");
        // Example: a stored "screen_width" of 1080 px at density 3.0 gives px2dip 1080 / 3 + 0.5 =
        // 360.5, truncated to 360 dp. The height line below then gives 360 * 90 / 600 = 54 dp.
        if (width == 0) {
            int screenWidth = SPUtils.Companion.getData("screen_width", 0, "key");
            if (screenWidth <= 0) {
                screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            }
            width = px2dip(screenWidth, activity);
        }
        if (height == 0) {
            // Integer division truncates, so a width of 350 dp gives 52 dp rather than 52.5.
            height = width * 90 / 600;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                SPUtils.Companion.logE("banner load error : " + code + ", " + message, "12345");
                // On a failed load, any banner from an earlier call is cleared, so the slot shows
                // nothing rather than an old ad.
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result leaves the container exactly as it was.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only one ad is requested (setAdCount(1)), so only the first is used. The
                // listeners must be bound before render(), or the render result would not reach
                // the container.
                TTNativeExpressAd ad = ads.get(0);
                bindAdListener(ad, container, activity);
                ad.render();
            }
        });
    }

    private static void bindAdListener(TTNativeExpressAd ad, final FrameLayout container, Activity activity) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                SPUtils.Companion.logE("banner广告被点击", "12345");
            }

            @Override
            public void onAdShow(View view, int type) {
                SPUtils.Companion.logE("banner广告展示", "12345");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                SPUtils.Companion.logE("banner render fail: " + code + ", " + msg, "12345");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                SPUtils.Companion.logE("banner渲染成功", "12345");
                // One banner per container: a later load replaces the earlier view.
                container.removeAllViews();
                container.addView(view);
            }
        });
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                SPUtils.Companion.logE("点击 " + value, "12345");
                //用户选择不喜欢原因后，移除广告展示
                container.removeAllViews();
            }

            @Override
            public void onCancel() {
                SPUtils.Companion.logE("点击取消", "12345");
            }

            @Override
            public void onShow() {
            }
        });
        // Only ads whose interaction type is download get a download listener; other ads return
        // here with just the two listeners above.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                SPUtils.Companion.logE("点击开始下载", "12345");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                SPUtils.Companion.logE("下载中，点击暂停", "12345");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                SPUtils.Companion.logE("下载暂停，点击继续", "12345");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                SPUtils.Companion.logE("下载失败，点击重新下载", "12345");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

    //px转dp
    private static int px2dip(int pxValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive value to the nearest dp instead of
        // always down.
        return (int) (pxValue / scale + 0.5f);
    }
}
