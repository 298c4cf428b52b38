// Stand-in for Glide, written for this project because Glide needs androidx, which no registry here serves.
package com.bumptech.glide.request;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RequestOptions {
    private boolean centerCrop;
    private boolean circleCrop;
    private int placeholderId;
    private int errorId;
    private DiskCacheStrategy diskCacheStrategy;
    private BitmapTransformation transformation;

    public RequestOptions transform(BitmapTransformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public RequestOptions centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestOptions circleCrop() {
        circleCrop = true;
        return this;
    }

    public RequestOptions placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public RequestOptions error(int resId) {
        errorId = resId;
        return this;
    }

    /** Recorded only: there is no disk cache. */
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    /** For the loader: the placeholder resource, or 0 when none is set. */
    public int getPlaceholderId() {
        return placeholderId;
    }

    /** For the loader: the error resource, or 0 when none is set. */
    public int getErrorId() {
        return errorId;
    }

    /**
     * For the loader: applies centerCrop, circleCrop and the BitmapTransformation, in that order.
     * A view size of 0 means the view is not laid out yet.
     */
    public Bitmap transform(Bitmap bitmap, int viewWidth, int viewHeight) {
        boolean laidOut = viewWidth > 0 && viewHeight > 0;
        if (centerCrop && laidOut) {
            bitmap = cropToAspect(bitmap, viewWidth, viewHeight);
        }
        if (circleCrop) {
            bitmap = toCircle(bitmap);
        }
        if (transformation != null) {
            bitmap = laidOut
                    ? transformation.transformBitmap(bitmap, viewWidth, viewHeight)
                    : transformation.transformBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
        }
        return bitmap;
    }

    private static Bitmap cropToAspect(Bitmap source, int aspectWidth, int aspectHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        if ((long) width * aspectHeight > (long) height * aspectWidth) {
            width = (int) Math.max(1, (long) height * aspectWidth / aspectHeight);
        } else {
            height = (int) Math.max(1, (long) width * aspectHeight / aspectWidth);
        }
        if (width == source.getWidth() && height == source.getHeight()) {
            return source;
        }
        int x = (source.getWidth() - width) / 2;
        int y = (source.getHeight() - height) / 2;
        return Bitmap.createBitmap(source, x, y, width, height);
    }

    private static Bitmap toCircle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = cropToAspect(source, 1, 1);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }
}
