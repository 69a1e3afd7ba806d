// Stand-in for com.umeng.socialize.UMShareAPI (Umeng social share SDK), which no registry serves.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Set;

public class UMShareAPI {
    /** Action code passed to UMAuthListener for an authorization. */
    private static final int ACTION_AUTHORIZE = 0;

    /** Platforms authorized so far in this process. */
    private static final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        // Gives a new instance on every call, where the Umeng SDK hands back one shared instance.
        return new UMShareAPI();
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    /** Authorizes at once and reports success to the listener. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorized.add(platform);
        listener.onComplete(platform, ACTION_AUTHORIZE, new HashMap<String, String>());
    }

    /** No platform screens are started, so there is no result to pass on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
