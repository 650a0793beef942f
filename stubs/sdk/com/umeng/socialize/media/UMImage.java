// Stand-in for the share and sign-in SDK (not served by any reachable registry), with only the members the app calls.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) { this.resId = resId; this.url = null; }

    public UMImage(Context context, String url) { this.resId = 0; this.url = url; }

    public int getResId() { return resId; }

    public String getUrl() { return url; }
}
