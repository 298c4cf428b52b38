// Plain stand-in for the ad SDK com.bytedance.sdk.openadsdk, which can't be had here.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Fills every request with a plain ad; an empty code id fails it with 40006. */
public final class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    /**
     * This stub builds the ads locally and posts them to the main looper at once, one per adCount,
     * unlike the SDK, which fetches them over the network.
     */
    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        if (slot == null || slot.hasNoCodeId()) {
            MainPost.post(() -> listener.onError(MainPost.NO_CODE_ID, MainPost.NO_CODE_ID_MSG));
            return;
        }
        final List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.adCount; i++) {
            ads.add(new TTNativeExpressAd(context, slot.expressWidth, slot.expressHeight));
        }
        MainPost.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    /**
     * Here load and cached are posted back to back, while the SDK reports cached only after the
     * video has been downloaded.
     */
    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        if (slot == null || slot.hasNoCodeId()) {
            MainPost.post(() -> listener.onError(MainPost.NO_CODE_ID, MainPost.NO_CODE_ID_MSG));
            return;
        }
        final TTRewardVideoAd ad = new TTRewardVideoAd();
        MainPost.post(() -> listener.onRewardVideoAdLoad(ad));
        MainPost.post(() -> listener.onRewardVideoCached(ad));
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        if (slot == null || slot.hasNoCodeId()) {
            MainPost.post(() -> listener.onError(MainPost.NO_CODE_ID, MainPost.NO_CODE_ID_MSG));
            return;
        }
        final TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        MainPost.post(() -> listener.onFullScreenVideoAdLoad(ad));
        MainPost.post(() -> listener.onFullScreenVideoCached(ad));
    }

    /** The stand-in answers at once, so the timeout never fires. */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        if (slot == null || slot.hasNoCodeId()) {
            MainPost.post(() -> listener.onError(MainPost.NO_CODE_ID, MainPost.NO_CODE_ID_MSG));
            return;
        }
        final TTSplashAd ad = new TTSplashAd(context);
        MainPost.post(() -> listener.onSplashAdLoad(ad));
    }
}
