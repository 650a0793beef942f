// Stand-in for the WeChat SDK, old package names (not served by any reachable registry), with only the members the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq { }
