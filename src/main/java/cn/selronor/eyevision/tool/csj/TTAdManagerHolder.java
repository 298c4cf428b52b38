package cn.selronor.eyevision.tool.csj;

import android.content.Context;

import cn.selronor.eyevision.R;
import cn.selronor.eyevision.app.MyApp;
import cn.selronor.eyevision.tool.SPUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

//广告SDK初始化与管理工具类
public class TTAdManagerHolder {

    /**
     * Starts the ad SDK once at app start. The ad code ids come from string resources and are
     * written into the "key_csj" file only where nothing is stored yet, so stored ids win.
     */
    public static void init(Context context) {
        // Runs before the SDK starts, so stored ids are in place before any ad is requested.
        saveCodeIds(context);
        // Personal recommendation is on unless the user turned it off ("key" file).
        boolean personal = SPUtils.Companion.getData("personal_recommend", true, "key");
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(context.getString(R.string.csj_app_id))
                .appName(context.getString(R.string.csj_app_name))
                .setPersonalRecommend(personal)
                .build());
        SPUtils.Companion.logE("ad sdk init, personal recommend " + personal, "12345");
    }

    /**
     * Starts the SDK with the application context if nobody has yet.
     */
    public static TTAdManager get() {
        // Every tool goes through here, so an ad call made before init still starts the SDK.
        if (!TTAdSdk.isInitSuccess()) {
            init(MyApp.Companion.getInstance());
        }
        return TTAdSdk.getAdManager();
    }

    private static void saveCodeIds(Context context) {
        saveIfMissing("reward_codeid", context.getString(R.string.csj_reward_codeid));
        saveIfMissing("feed_codeid", context.getString(R.string.csj_feed_codeid));
        saveIfMissing("feed_codeid2", context.getString(R.string.csj_feed_codeid2));
        saveIfMissing("banner_codeid", context.getString(R.string.csj_banner_codeid));
        saveIfMissing("splash_codeid", context.getString(R.string.csj_splash_codeid));
        saveIfMissing("full_codeid", context.getString(R.string.csj_full_codeid));
        saveIfMissing("half_codeid", context.getString(R.string.csj_half_codeid));
    }

    private static void saveIfMissing(String key, String value) {
        String stored = SPUtils.Companion.getData(key, "", "key_csj");
        // A null or empty stored id counts as missing and is replaced by the resource value.
        if (stored == null || stored.isEmpty()) {
            SPUtils.Companion.putData(key, value, "key_csj");
        }
    }
}
