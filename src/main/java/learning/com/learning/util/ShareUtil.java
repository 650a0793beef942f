/*
 * Wraps UMShareAPI.getPlatformInfo for a given platform and maps its four callbacks onto
 * OnShareListener. The returned profile map is reduced to an id, a name, a gender and an icon URL.
 */
package learning.com.learning.util;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Signs in with a platform (WeChat) through the share SDK and hands on the member's profile.
 */
public class ShareUtil {
    /**
     * Used both to get the UMShareAPI instance and as the activity of the request.
     */
    private final Activity activity;

    public interface OnShareListener {
        void start();

        void complete(String openid, String name, String gender, String iconurl);

        void cancel();

        void error();
    }

    public ShareUtil(Activity activity) {
        this.activity = activity;
    }

    public void authen(SHARE_MEDIA platform, final OnShareListener listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                listener.start();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Takes openid when present and falls back to uid, so a platform that returns only
                // uid still gives an id. If both are missing, openid is null, and any other
                // missing key also reaches complete() as null.
                String openid = data.get("openid") != null ? data.get("openid") : data.get("uid");
                listener.complete(openid, data.get("name"), data.get("gender"), data.get("iconurl"));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // The Throwable is dropped; error() gets no detail about the cause.
                listener.error();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                listener.cancel();
            }
        });
    }
}
