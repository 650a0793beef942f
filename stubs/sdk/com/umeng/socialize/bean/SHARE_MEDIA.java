// Stand-in for the share and sign-in SDK (not served by any reachable registry), with only the members the app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE }
