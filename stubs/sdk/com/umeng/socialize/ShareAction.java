// Stand-in for com.umeng.socialize.ShareAction (Umeng social share SDK), which no registry serves.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMImage media;
    private String text;
    private String targetUrl;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    /** Succeeds when a platform and some content were given, and reports the outcome to the callback. */
    public void share() {
        // The outcome is reported at once, where the Umeng SDK first hands the share to the
        // platform's app.
        if (platform != null && (media != null || text != null || targetUrl != null)) {
            callback.onResult(platform);
        } else {
            callback.onError(platform, new IllegalStateException("no platform or nothing to share"));
        }
    }
}
