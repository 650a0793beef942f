// Stand-in for the WeChat SDK, old package names (not served by any reachable registry), with only the members the app calls.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
    /** Auth response: type 1. */
    public static class Resp extends BaseResp {
        public String code;

        public Resp() { type = 1; }
    }
}
