// Stand-in for the share and sign-in SDK (not served by any reachable registry), with only the members the app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static volatile Map<String, String> profile;

    public static UMShareAPI get(Context context) { return INSTANCE; }

    /** Test hook: the profile a sign-in returns ("openid"/"uid", "name", "gender", "iconurl"); null clears it. */
    public static void setProfile(Map<String, String> p) { profile = p == null ? null : new HashMap<>(p); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    /** Calls the listener synchronously; with no sign-in service, fails unless a profile was set. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> p = profile;
        if (p == null) {
            listener.onError(platform, 2, new IllegalStateException("no sign-in service"));
        } else {
            listener.onComplete(platform, 2, new HashMap<>(p));
        }
    }
}
