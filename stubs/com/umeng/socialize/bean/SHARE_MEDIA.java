// Stand-in (stubs/) for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean), which is not served:
// the share targets the app names, each with the label the share board shows and the package of
// the client app a share to it needs (null: no client app this stand-in knows of).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("微信朋友圈", "com.tencent.mm"),
    SINA("新浪微博", "com.sina.weibo"),
    QQ("QQ", "com.tencent.mobileqq"),
    QZONE("QQ空间", "com.tencent.mobileqq"),
    MORE("更多", null),
    SMS("短信", null),
    EMAIL("邮件", null),
    FLICKR("Flickr", null),
    FOURSQUARE("Foursquare", null),
    TUMBLR("Tumblr", null),
    POCKET("Pocket", null),
    PINTEREST("Pinterest", null),
    INSTAGRAM("Instagram", null),
    GOOGLEPLUS("Google+", null),
    YNOTE("有道云笔记", null),
    EVERNOTE("印象笔记", null);

    private final String label;
    private final String clientPackage;

    SHARE_MEDIA(String label, String clientPackage) {
        this.label = label;
        this.clientPackage = clientPackage;
    }

    /** The name shown on the share board. */
    public String getLabel() {
        return label;
    }

    /** Package of the client app a share to this target goes through, or null. */
    public String getClientPackage() {
        return clientPackage;
    }
}
