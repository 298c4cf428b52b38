// Plain stand-in for the ad SDK com.bytedance.sdk.openadsdk, which can't be had here.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/** A feed or banner express ad: render() answers with a plain view that says it is an ad. */
public final class TTNativeExpressAd {
    private final Context context;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private Activity dislikeActivity;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTDislikeDialogAbstract dislikeDialog;
    private TTAppDownloadListener downloadListener;

    TTNativeExpressAd(Context context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /**
     * Posts onRenderSuccess with a new plain view; a tap calls onAdClicked, the first attach onAdShow.
     * Its close mark "×" offers the dislike reasons to the dislike callback.
     */
    public void render() {
        // This stub shows fixed text on a grey ground, unlike the SDK, which renders the creative
        // it fetched for the ad.
        final TextView view = new TextView(context);
        view.setText(TTAdSdk.personalRecommend() ? "广告 · 个性化推荐" : "广告");
        view.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density + 0.5f);
        view.setPadding(pad, pad, pad, pad);
        final FrameLayout ad = new FrameLayout(context);
        ad.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        close.setPadding(pad, 0, pad, 0);
        close.setOnClickListener(v -> showDislike());
        ad.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ad.setLayoutParams(new ViewGroup.LayoutParams(
                width > 0 ? (int) (width * density + 0.5f) : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? (int) (height * density + 0.5f) : ViewGroup.LayoutParams.WRAP_CONTENT));
        ad.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, getInteractionType());
            }
        });
        ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                MainPost.post(() -> {
                    if (listener != null) {
                        listener.onAdShow(v, getInteractionType());
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        MainPost.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(ad, width, height);
            }
        });
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeActivity = activity;
        dislikeCallback = callback;
    }

    /** A plain list of the dislike reasons: a choice calls onSelected, a cancel onCancel. */
    private void showDislike() {
        if (dislikeCallback == null) {
            return;
        }
        List<FilterWord> words = getDislikeInfo().getFilterWords();
        final String[] names = new String[words.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = words.get(i).getName();
        }
        new AlertDialog.Builder(dislikeActivity)
                .setItems(names, (dialog, which) -> dislikeCallback.onSelected(which, names[which], false))
                .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> dislikeCallback.onCancel())
                .show();
    }

    /**
     * This stub only stores the dialog, and the close mark still opens the built-in list, unlike
     * the SDK, which shows the custom dislike dialog set here.
     */
    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    /**
     * No download event ever reaches this listener in this stub, unlike the SDK, which reports
     * progress to it for app-download ads.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("内容重复")),
                new PersonalizationPrompt());
    }
}
