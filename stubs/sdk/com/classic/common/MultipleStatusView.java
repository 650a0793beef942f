// Stand-in for a multiple-status layout library (not served by any reachable registry), with only the members the app calls.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MultipleStatusView extends FrameLayout {
    private int status = 0;

    public MultipleStatusView(Context context) { super(context); }

    public MultipleStatusView(Context context, AttributeSet attrs) { super(context, attrs); }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    /** 0 content, 1 loading, 2 empty, 3 error, 4 no network. */
    public int getViewStatus() { return status; }

    public void showLoading() { show(1); }

    public void showContent() { show(0); }

    public void showEmpty() { show(2); }

    public void showError() { show(3); }

    public void showNoNetwork() { show(4); }

    private void show(int s) {
        status = s;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(s == 0 ? VISIBLE : GONE);
    }
}
