// Stand-in for Glide, written for this project because Glide needs androidx, which no registry here serves.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
