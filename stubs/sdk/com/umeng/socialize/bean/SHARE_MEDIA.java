// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng social share SDK), which no registry serves.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only WEIXIN here, where the Umeng enum lists many more platforms.
     */
    WEIXIN
}
