// Stand-in for Glide, written for this project because Glide needs androidx, which no registry here serves.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public abstract class BitmapTransformation {
    /** Returns the transformed bitmap, sized for an outWidth x outHeight target. */
    protected abstract Bitmap transform(Bitmap toTransform, int outWidth, int outHeight);

    /** Called by the loader to run {@link #transform}. */
    public final Bitmap transformBitmap(Bitmap toTransform, int outWidth, int outHeight) {
        return transform(toTransform, outWidth, outHeight);
    }
}
