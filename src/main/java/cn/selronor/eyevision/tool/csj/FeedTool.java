/*
 * Loads one CSJ native express feed ad and puts its rendered view inside the frame of a
 * FeedFrameLayout. Both setFeedRecycler overloads create a TTAdNative for the activity, ask the ad
 * manager holder for permissions and hand off to loadListAd, which fills in default sizes and
 * requests a single ad. When the ad arrives, the wrapper is made visible, bindAdListener attaches
 * the callbacks and render is called; the view enters the container only in onRenderSuccess. All
 * state is static, so every call shares the last ad, the render start time and the download flag.
 */
package cn.selronor.eyevision.tool.csj;

import android.app.Activity;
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
public class FeedTool {

    /**
     * Holds the most recently loaded ad; each successful load overwrites it, even when several
     * feeds are on screen.
     */
    private static TTNativeExpressAd mTTAd;
    /**
     * Set just before render so that onRenderFail can log the elapsed milliseconds; overlapping
     * loads overwrite one another's start time.
     */
    private static long startTime = 0;

    /**
     * Must run before render, because the render outcome arrives only through the listener set
     * here, and the container passed in is the one that receives the ad view.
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
                // Clearing first means a re-render or a second load replaces the old ad view
                // instead of stacking a second view in the frame.
                container.removeAllViews();
                container.addView(view);
            }
        });
        // Dislike handling is attached to every ad, while the download listener below is added
        // only when the interaction type is download.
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
                // The flag is static and is set only once, so this message is logged on the first
                // active callback across all ads in this class.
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
     * When customStyle is true, a DislikeDialog built from the ad's dislike info is attached;
     * otherwise the SDK's default dislike popup is used with a callback. In both paths, choosing a
     * reason empties the container, which removes the ad view.
     */
    private static void bindDislike(TTNativeExpressAd ad, boolean customStyle,final FrameLayout container,
                                     Activity activity) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // Without at least one filter word there is nothing to offer in the custom dialog, so
            // no dislike handling is attached at all.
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
                // The container was already emptied above; enforce only adds a log line.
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

    /**
     * sizeX and sizeY are the accepted express view size, and 0 in either means use the default:
     * (0, 0) becomes 640 x 400, and (300, 0) becomes 300 x 400.
     */
    private static void loadListAd(final FeedFrameLayout feedLayout,TTAdNative mTTAdNative,final Activity activity, int sizeX, int sizeY) {
        // The slot id is read from stored settings under feed_codeid, with an empty string as the
        // fallback.
        String codeId = SPUtils.Companion.getData("feed_codeid", "", "key_csj");
        if (sizeX==0){
            sizeX = 640;
        }
        if (sizeY==0){
            sizeY = 400;
        }
        mTTAdNative.loadNativeExpressAd(new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(sizeX,sizeY)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                SPUtils.Companion.logE("load error : " + code + ", " + message,"12345");
                // On load failure the container is emptied and the wrapper hidden.
                feedLayout.getFrameLayout().removeAllViews();
                feedLayout.setLinearLayoutVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the wrapper's visibility unchanged and renders nothing.
                if (ads == null || ads.size() == 0){
                    return;
                }
                mTTAd = ads.get(0);
                // The wrapper becomes visible before rendering, so it shows an empty frame until
                // onRenderSuccess adds the view.
                feedLayout.setLinearLayoutVisibility(View.VISIBLE);
                bindAdListener(mTTAd,feedLayout.getFrameLayout(),activity);
                // The timestamp is taken after the listener is bound and right before render, so
                // the logged failure time covers rendering alone.
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    /**
     * Passes 0, 0, so loadListAd falls back to 640 x 400.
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
