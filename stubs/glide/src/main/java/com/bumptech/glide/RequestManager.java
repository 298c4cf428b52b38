// Stand-in for Glide, written for this project because Glide needs androidx, which no registry here serves.
package com.bumptech.glide;

import android.content.Context;

public final class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** The model is a resource id (Integer), a URL or file path (String), or a Bitmap. */
    public RequestBuilder load(Object model) {
        return new RequestBuilder(context, model);
    }

    /** GIFs are shown as their first frame, so this is an ordinary builder. */
    public RequestBuilder asGif() {
        return new RequestBuilder(context, null);
    }
}
