// Stand-in for the WeChat SDK, old package names (not served by any reachable registry), with only the members the app calls.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String openId;
    public int type;

    public int getType() { return type; }
}
