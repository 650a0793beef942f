// Stand-in for the WeChat SDK, old package names (not served by any reachable registry), with only the members the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static final String EXTRA_ERR_CODE = "errCode";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_OPEN_ID = "openId";
    public static final String EXTRA_CODE = "code";

    /** The returned API builds a response from the intent's extras; an intent without EXTRA_ERR_CODE is refused. */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return (intent, handler) -> {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) return false;
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp;
            if (type == 1) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                resp = auth;
            } else {
                resp = new BaseResp();
                resp.type = type;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
            handler.onResp(resp);
            return true;
        };
    }
}
