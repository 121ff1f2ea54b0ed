// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean): the platforms the code names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE,
    SMS,
    EMAIL
}
