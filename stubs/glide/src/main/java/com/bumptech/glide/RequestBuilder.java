// Stand-in for Glide, written for this project because Glide needs androidx, which no registry here serves.
package com.bumptech.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class RequestBuilder {
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The latest request per view (main thread only), so a slower, older load cannot overwrite it. */
    private static final Map<ImageView, Object> LATEST = new WeakHashMap<>();

    private final Context context;
    private Object model;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder load(String url) {
        model = url;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /** Must be called on the main thread. */
    public void into(ImageView view) {
        Object request = new Object();
        LATEST.put(view, request);
        RequestOptions opts = options;
        if (opts.getPlaceholderId() != 0) {
            view.setImageResource(opts.getPlaceholderId());
        }
        if (model instanceof Integer) {
            loadResource(view, request, opts, (Integer) model);
        } else if (model instanceof Bitmap) {
            show(view, request, opts, transform(opts, (Bitmap) model, view));
        } else if (model instanceof String) {
            String uri = (String) model;
            EXECUTOR.execute(() -> {
                Bitmap bitmap = fetch(uri);
                Bitmap result = bitmap == null ? null : transform(opts, bitmap, view);
                MAIN.post(() -> show(view, request, opts, result));
            });
        } else {
            show(view, request, opts, null);
        }
    }

    private void loadResource(ImageView view, Object request, RequestOptions opts, int id) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        } catch (Resources.NotFoundException e) {
            show(view, request, opts, null);
            return;
        }
        if (bitmap == null) {
            // Not a bitmap (an XML shape, a colour...): let the view inflate it, untransformed.
            view.setImageResource(id);
            return;
        }
        show(view, request, opts, transform(opts, bitmap, view));
    }

    /** Returns null on failure. */
    private Bitmap fetch(String uri) {
        try {
            ImageLoader loader = ImageLoader.getInstance();
            synchronized (loader) {
                if (!loader.isInited()) {
                    Context app = context.getApplicationContext();
                    loader.init(ImageLoaderConfiguration.createDefault(app != null ? app : context));
                }
            }
            if (!uri.regionMatches(true, 0, "http://", 0, 7)
                    && !uri.regionMatches(true, 0, "https://", 0, 8)) {
                String path = uri.regionMatches(true, 0, "file://", 0, 7) ? uri.substring(7) : uri;
                uri = "file://" + path;
            }
            return loader.loadImageSync(uri);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Returns null on failure. Uses the view's size, or 0 x 0 when it is not laid out. */
    private static Bitmap transform(RequestOptions opts, Bitmap bitmap, ImageView view) {
        try {
            return opts.transform(bitmap, view.getWidth(), view.getHeight());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void show(ImageView view, Object request, RequestOptions opts, Bitmap bitmap) {
        if (LATEST.get(view) != request) {
            return;
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (opts.getErrorId() != 0) {
            view.setImageResource(opts.getErrorId());
        }
    }
}
