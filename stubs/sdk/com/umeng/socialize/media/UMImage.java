// Stand-in for com.umeng.socialize.media.UMImage (Umeng social share SDK), which no registry serves.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    /** Drawable resource shown with the share. */
    private final int resId;

    public UMImage(Context context, int resId) {
        // The id is only kept, where the Umeng class makes share image data from it.
        this.resId = resId;
    }
}
