// Stand-in for the share and sign-in SDK (not served by any reachable registry), with only the members the app calls.
package com.umeng.socialize;

import android.app.Activity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static volatile ShareAction lastShare;
    private String text;
    private UMWeb media;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) { }

    public ShareAction withText(String text) { this.text = text; return this; }

    public ShareAction withMedia(UMWeb media) { this.media = media; return this; }

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }

    /** No share service here: nothing is shared; this action is kept as the last share. */
    public void share() { lastShare = this; }

    public static ShareAction getLastShare() { return lastShare; }

    public SHARE_MEDIA getPlatform() { return platform; }

    public String getText() { return text; }

    public UMWeb getMedia() { return media; }
}
