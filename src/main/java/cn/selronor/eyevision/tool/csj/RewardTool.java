/*
 * Loads and plays CSJ rewarded video ads and reports how each play ended to one static OnListener.
 * setReward starts loading a single ad and, once it arrives, keeps it and attaches callbacks;
 * onVideoComplete, onVideoError and onSkippedVideo record a result code through setSp, and
 * onAdClose passes that code to the listener. startReward resets the code to 0, shows the stored
 * ad and then loads the next one. If no ad is ready, it reports 4 at once. setReward must have run
 * before startReward can show anything.
 */
package cn.selronor.eyevision.tool.csj;

import android.app.Activity;

import cn.selronor.eyevision.app.MyApp;
import cn.selronor.eyevision.tool.SPUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

//激励视频播放工具类
public class RewardTool {

    /**
     * Set when an ad loads and cleared as soon as it is shown, so each loaded ad is shown at most
     * once.
     */
    private static TTRewardVideoAd mttRewardVideoAd;
    /**
     * Only one listener exists for the whole class, and each call to setOnListener replaces the
     * previous one.
     */
    public static OnListener mListener;
    /**
     * Result code sent on close: 1 complete, 2 skipped, 4 error or not played yet, 0 closed with
     * none of these. It starts at 4 and is reset to 0 before each play.
     */
    private static int status = 4;
    /**
     * true after the video is cached and false right after a fresh load.
     */
    private static boolean mIsLoaded = false;
    private static RewardAdvancedInfo mRewardAdvancedInfo;

    public static void setOnListener(OnListener listener){
        mListener = listener;
    }

    /**
     * Uses the application instance rather than an activity, so loading can start before any
     * screen asks for an ad.
     */
    public static void setReward(){
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(MyApp.Companion.getInstance());
        TTAdNative mTTAdNative = ttAdManager.createAdNative(MyApp.Companion.getInstance());
        String reward_codeid = SPUtils.Companion.getData("reward_codeid", "", "key_csj");

        AdSlot adSlot = new AdSlot.Builder()
                .setAdLoadType(TTAdLoadType.LOAD)
                .setCodeId(reward_codeid)
                .build();

        // Reports a load error only by logging it; mttRewardVideoAd keeps its previous value,
        // which may be null, so a later startReward then reports 4.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                SPUtils.Companion.logE(message,"12345");
            }

            @Override
            public void onRewardVideoCached() {
                mIsLoaded = true;
                SPUtils.Companion.logE("Callback --> onRewardVideoCached","12345");
            }
            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，不会有加载转;
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                mIsLoaded = true;
                SPUtils.Companion.logE("Callback --> onRewardVideoCached","12345");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                SPUtils.Companion.logE("Callback --> onRewardVideoAdLoad","12345");
                // A new ad starts as not cached until one of the onRewardVideoCached callbacks
                // sets the flag.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mRewardAdvancedInfo = new RewardAdvancedInfo();

                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        SPUtils.Companion.logE("Callback --> rewardVideoAd show","12345");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        SPUtils.Companion.logE("rewardVideoAd bar click","12345");
                    }

                    @Override
                    public void onAdClose() {
                        SPUtils.Companion.logE("rewardVideoAd close","12345");
                        if (mListener!=null){
                            // Reports the last status set by setSp; if no video event fired during
                            // this play it is 0.
                            mListener.onClick(status);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        SPUtils.Companion.logE("rewardVideoAd complete","12345");
                        // Codes recorded by setSp: 1 complete, 4 error, 2 skipped. If a later
                        // event occurs in the same play, its code overwrites the earlier one.
                        setSp(1);
                    }

                    @Override
                    public void onVideoError() {
                        SPUtils.Companion.logE("rewardVideoAd error","12345");
                        setSp(4);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onSkippedVideo() {
                        SPUtils.Companion.logE("rewardVideoAd has 跳过","12345");
                        setSp(2);
                    }
                });
                // The play-again listener only logs and never calls setSp, so a replay leaves the
                // reported status unchanged.
                mttRewardVideoAd.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        SPUtils.Companion.logE("rewardVideoAd  显示","12345");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        SPUtils.Companion.logE("rewardVideoAd  click","12345");
                    }

                    @Override
                    public void onAdClose() {
                        SPUtils.Companion.logE("rewardVideoAd  close","12345");
                    }

                    @Override
                    public void onVideoComplete() {
                        SPUtils.Companion.logE("rewardVideoAd  complete","12345");
                    }

                    @Override
                    public void onVideoError() {
                        SPUtils.Companion.logE("rewardVideoAd  error","12345");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int errorCode, String errorMsg) {
                        SPUtils.Companion.logE("rewardVideoAd  error","12345");
                    }

                    @Override
                    public void onSkippedVideo() {
                        SPUtils.Companion.logE("rewardVideoAd  onSkippedVideo","12345");
                    }
                });
            }
        });
    }

    /**
     * Keeps the in-memory status used by onAdClose in step with the value stored under
     * callback_status.
     */
    private static void setSp(int code){
        status = code;
        // Passes the app package name as the last argument to SPUtils.putData.
        SPUtils.Companion.putData("callback_status", code, MyApp.Companion.getInstance().getPackageName());
    }

    /**
     * Both the stored and the in-memory status are zeroed first, so a close with no video event
     * reports 0 rather than the previous play's code.
     */
    public static void startReward(final Activity activity){
        // Stored and in-memory status are reset to 0 before each attempt.
        status = 0;
        SPUtils.Companion.putData("callback_status", 0, MyApp.Companion.getInstance().getPackageName());
        // The listener was attached when the ad loaded, so this show leads to onAdClose and the
        // listener receives status.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Cleared right after showing so that a second call does not replay the same ad;
            // setReward then loads the next one.
            mttRewardVideoAd = null;
            //广告展示完以后重新加载广告
            setReward();
        }else {
            SPUtils.Companion.logE("请先加载广告","12345");
            // Starts a load so that a later call can succeed, then tells the listener at once that
            // nothing played.
            setReward();

            if (mListener!=null){
                mListener.onClick(4);
            }
        }
    }

    /**
     * status is 1 complete, 2 skipped, 4 error or no ad ready, and 0 closed with no recorded video
     * event.
     */
    public interface OnListener{
        void onClick(int status);
    }
}
