/*
 * At construction, adds a hidden view to the window's decor view, sized to the system status bar
 * height and pinned to the top. The setters then show or hide that view and set its background.
 */
package learning.com.learning.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the area under a translucent status bar with a view laid over the top of the window.
 */
public class SystemBarTintManager {
    private final View statusBarView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Looks up the platform's status_bar_height dimen by name. A result of 0 means it was not
        // found; the view then gets height 0 and covers nothing.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        statusBarView = new View(activity);
        // The decor view is a FrameLayout, so FrameLayout params with Gravity.TOP place the view
        // along the top edge.
        statusBarView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        statusBarView.setVisibility(View.GONE);
        decorView.addView(statusBarView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int colorRes) {
        statusBarView.setBackgroundResource(colorRes);
    }
}
