/*
 * Loads one CSJ native express feed ad into a FeedFrameLayout in the same way as FeedTool, but
 * from the feed_codeid2 slot and with its own size rules. setFeedRecycler creates the TTAdNative,
 * asks for permissions and calls loadListAd. That method derives the width from the stored screen
 * width, requests one ad and, on arrival, shows the wrapper, binds the callbacks and renders.
 * onRenderSuccess then swaps the ad view into the frame. The ad, the render start time and the
 * download flag are static and are shared by every call to this class, separately from FeedTool's.
 */
package cn.selronor.eyevision.tool.csj;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.selronor.eyevision.self_view.FeedFrameLayout;
import cn.selronor.eyevision.tool.SPUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

//信息流广告工具类
public class FeedTool2 {

    /**
     * Overwritten by each successful load, so only the latest ad is referenced.
     */
    private static TTNativeExpressAd mTTAd;
    /**
     * Set right before render; onRenderFail subtracts it from the current time to log how long
     * rendering took.
     */
    private static long startTime = 0;

    /**
     * Has to be called before render, since render success and failure are reported only through
     * the listener attached here.
     */
    private static void bindAdListener(TTNativeExpressAd ad, final FrameLayout container,
                                       final Activity activity) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                SPUtils.Companion.logE("广告被点击","12345");
            }

            @Override
            public void onAdShow(View view, int type) {
                SPUtils.Companion.logE("广告展示","12345");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                SPUtils.Companion.logE("render fail:" + (System.currentTimeMillis() - startTime),"12345");

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                SPUtils.Companion.logE("渲染成功","12345");
                // Emptying the frame first keeps exactly one ad view in it when a new render
                // succeeds.
                container.removeAllViews();
                container.addView(view);
            }
        });
        // Dislike handling is attached for every ad, but the early return below skips the download
        // listener unless the ad's interaction type is download.
        bindDislike(ad, false,container,activity);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                SPUtils.Companion.logE("点击开始下载","12345");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Static and never cleared here, so the first active download of any ad in this
                // class logs this message and later ones stay silent.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    SPUtils.Companion.logE("下载中，点击暂停","12345");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                SPUtils.Companion.logE("下载暂停，点击继续","12345");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                SPUtils.Companion.logE("下载失败，点击重新下载","12345");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

    private static boolean mHasShowDownloadActive = false;

    /**
     * customStyle true attaches a DislikeDialog that needs non-empty filter words; false registers
     * the SDK's default dislike popup. A chosen reason clears the container either way.
     */
    private static void bindDislike(TTNativeExpressAd ad, boolean customStyle,final FrameLayout container,
                                     Activity activity) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // No filter words means the custom dialog would have nothing to list, so the method
            // returns without attaching any dislike handling.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    SPUtils.Companion.logE("点击 " + filterWord.getName(),"12345");
                    container.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    SPUtils.Companion.logE("点击了为什么看到此广告","12345");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模版中默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                SPUtils.Companion.logE("点击 " + value,"12345");
                //用户选择不喜欢原因后，移除广告展示
                container.removeAllViews();
                if (enforce) {
                    SPUtils.Companion.logE("模版信息流 sdk强制移除View","12345");
                }
            }

            @Override
            public void onCancel() {
                SPUtils.Companion.logE("点击取消","12345");
            }

            @Override
            public void onShow() {
            }
        });
    }

    private static void loadListAd(final FeedFrameLayout feedLayout,TTAdNative mTTAdNative,final Activity activity, int sizeX, int sizeY) {
        // The slot id is read from stored settings under feed_codeid2, with an empty string as the
        // fallback.
        String codeId = SPUtils.Companion.getData("feed_codeid2", "", "key_csj");

        // A width of 0 is replaced by the stored screen width converted from px to dp, minus 30.
        if (sizeX==0){
            int screenWidth = SPUtils.Companion.getData("screen_width", 0, "key");
            // Example: a stored screen_width of 1080 at density 3.0 gives 1080 / 3 + 0.5 = 360.5,
            // truncated to 360, and 360 - 30 = 330. If no width was stored, the default 0 yields
            // -30.
            sizeX = px2dip(screenWidth, activity) - 30;
        }
        // A height of 0 stays 0 and goes to the slot unchanged, whereas FeedTool substitutes 400.
        if (sizeY==0){
            sizeY = 0;
        }

        // The ad count is 1, so onNativeExpressAdLoad uses only the first entry.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(sizeX,sizeY)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                SPUtils.Companion.logE("load error : " + code + ", " + message,"12345");
                // Failure empties the container and hides the wrapper.
                feedLayout.getFrameLayout().removeAllViews();
                feedLayout.setLinearLayoutVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list returns without changing visibility or rendering anything.
                if (ads == null || ads.size() == 0){
                    return;
                }
                mTTAd = ads.get(0);
                feedLayout.setLinearLayoutVisibility(View.VISIBLE);
                bindAdListener(mTTAd,feedLayout.getFrameLayout(),activity);
                // The timestamp is taken after the listener is bound and just before render, so
                // the logged failure time measures only the render step.
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    //px转dp
    private static int px2dip(int pxValue, Context context) {
        // density is the device's px-per-dp factor, for example 2.0 or 3.0.
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value: 1000 px at 3.0 gives 333.33
        // + 0.5, which is 333, while 1001 gives 334.17, which is 334.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Width 0 triggers the screen-width rule in loadListAd, and height 0 is passed through.
     */
    public static void setFeedRecycler(FeedFrameLayout feedLayout,Activity activity){
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
        loadListAd(feedLayout,mTTAdNative,activity,0,0);
    }

    public static void setFeedRecycler(FeedFrameLayout feedLayout, Activity activity, int width, int height){
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
        loadListAd(feedLayout,mTTAdNative,activity,width,height);
    }

}
