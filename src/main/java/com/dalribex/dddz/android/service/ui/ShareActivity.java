/*
 * Share screen with a single button that shares a fixed image, link and text to the WEIXIN
 * platform through the Umeng social SDK. If the platform is not yet authorized, the tap starts
 * OAuth first, and umAuthListener performs the share once that succeeds. onCreate sets mShareAPI
 * before any tap can use it. onActivityResult forwards results to the SDK so it can report
 * authorization and share outcomes to the listeners.
 */
package com.dalribex.dddz.android.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

/**
 * 分享界面
 *
 */
public class ShareActivity extends BaseActivity {

    private View view;

    private Button btn;

    /**
     * Obtained in onCreate; the button listener reads it, so a tap relies on onCreate having run.
     */
    private UMShareAPI mShareAPI = null;

    /**
     * Platform chosen by the last tap; the only value ever assigned is WEIXIN.
     */
    private SHARE_MEDIA platform = null;

    /**
     * Authorization callbacks. Success shows a toast and, only for WEIXIN, performs the same share
     * as the button; error and cancel only show a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(mActivity, "授权成功", Toast.LENGTH_SHORT).show();

            // Compares the callback's own platform parameter, which shadows the field of the same
            // name.
            if (platform == SHARE_MEDIA.WEIXIN) {

                // Keep this share content identical to the one built in the button listener.
                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                        .withMedia(new UMImage(mActivity, R.drawable.icon))
                        .withTargetUrl("http://www.share-app.example/Qrcodes/scan?appUsed=1")
                        .withText(mActivity.getString(R.string.view_person_share_content_value)).share();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(mActivity, "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(mActivity, "授权取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Share callbacks. Result and error show a toast naming the platform; cancel shows nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {


            Toast.makeText(mActivity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            Toast.makeText(mActivity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected View newContentView(Bundle savedInstanceState) {

        view = getLayoutInflater().inflate(R.layout.activity_share, null);

        btn = (Button) view.findViewById(R.id.btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                platform = SHARE_MEDIA.WEIXIN;

                // When already authorized it shares at once; otherwise OAuth runs first and
                // umAuthListener shares on completion.
                if (mShareAPI.isAuthorize(mActivity, platform)) {

                    new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                            .withMedia(new UMImage(mActivity, R.drawable.icon))
                            .withTargetUrl("http://www.share-app.example/Qrcodes/scan?appUsed=1")
                            .withText(mActivity.getString(R.string.view_person_share_content_value)).share();

                } else {
                    mShareAPI.doOauthVerify(mActivity, platform, umAuthListener);
                }
            }
        });

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareAPI = UMShareAPI.get(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Passes every result to the SDK so an authorization or share flow returning to this
        // activity can reach umAuthListener or umShareListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getContentTitle() {
        return getString(R.string.view_main_left_share_value);
    }
}
