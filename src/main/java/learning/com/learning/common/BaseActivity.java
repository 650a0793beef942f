/*
 * Base activity that registers itself with the DemoApplication instance on create and removes
 * itself on destroy, so the application can track open activities. Subclasses must assign
 * main_multiplestatusview and drawer_layout themselves, since dealErrorCode and closeorOpenDrawer
 * do nothing while these are null. It also offers view lookup, status bar tinting, fragment and
 * activity navigation helpers, a press-twice-to-exit check and Umeng share helpers. Its toast
 * helpers keep their toast and last message in static fields, so that state is shared by every
 * BaseActivity instance.
 */
package learning.com.learning.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.classic.common.MultipleStatusView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import learning.com.learning.DemoApplication;
import learning.com.learning.R;
import learning.com.learning.constant.ErrorCode;
import learning.com.learning.util.AppUtils;
import learning.com.learning.util.StringUtils;
import learning.com.learning.util.SystemBarTintManager;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected MultipleStatusView main_multiplestatusview;
    protected Activity mActivity;
    protected DemoApplication mApp;
    protected DrawerLayout drawer_layout;

    /**
     * 处理网络请求处理返回码
     *
     * @param errorCode 返回码
     */
    protected void dealErrorCode(int errorCode) {
        if (main_multiplestatusview == null) {
            return;
        }
        // Read once before the switch; each case skips its show call when the view already reports
        // the number the code pairs with that state (loading 1, content 0, empty 2, error 3, no
        // network 4). A code matching no case leaves the view unchanged.
        int viewStatus = main_multiplestatusview.getViewStatus();
        switch (errorCode) {
            case ErrorCode.SHOW_LOADING://加载中
                if (main_multiplestatusview != null && viewStatus != 1) {
                    main_multiplestatusview.showLoading();
                }
                break;
            case ErrorCode.SHOW_CONTENT://加载成功
                if (main_multiplestatusview != null && viewStatus != 0) {
                    main_multiplestatusview.showContent();
                }
                break;
            case ErrorCode.ERROR_EMPTY_DATA://空数据
                if (main_multiplestatusview != null && viewStatus != 2) {
                    main_multiplestatusview.showEmpty();
                }
                break;
            case ErrorCode.ERROR_ERROR://服务器出错
                if (main_multiplestatusview != null && viewStatus != 3) {
                    main_multiplestatusview.showError();
                }
                break;
            case ErrorCode.ERROR_NET://无网络
                if (main_multiplestatusview != null && viewStatus != 4) {
                    main_multiplestatusview.showNoNetwork();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before mActivity and mApp are set; removeActivity in onDestroy undoes this
        // registration.
        DemoApplication.getInstance().saveActivity(this);
        mActivity = this;
        mApp = DemoApplication.getInstance();
    }

    /**
     * The return type is inferred from the caller's target type, so assigning to the wrong view
     * type throws ClassCastException at that assignment.
     */
    protected <T extends View> T getViewByid(int id) {
        return findViewById(id);
    }

    /**
     * 设置系统状态栏颜色
     */
    protected void showStatusBarColor(int color) {
        // Works only on API 19 or later, matching the TargetApi on setTranslucentStatus; on older
        // devices the call does nothing. The argument goes to setStatusBarTintResource, so it must
        // be a color resource id, not a color value.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(color);//通知栏所需颜色
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is set or cleared; every other window flag keeps its
        // value, and setAttributes applies the change.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected <T extends View> T $(@IdRes int id) {
        return findViewById(id);
    }

    /**
     * Static, so one toast, its timestamps and the last message are shared across all BaseActivity
     * instances and outlive any single one.
     */
    private static Toast toast = null;
    private static long oneTime = 0;
    private static long twoTime = 0;
    private static String oldMsg;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Takes a View so it fits the signature that android:onClick layout attributes require.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Empty so subclasses can override it to handle clicks.
     */
    @Override
    public void onClick(View v) {

    }

    public void repleaceFragment(int resid, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(resid, fragment);
        // commitAllowingStateLoss lets the commit run even after state has been saved, at the cost
        // that the change may be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 显示一个Fragment
     */
    protected void addFragment(int resid, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Unlike repleaceFragment, this keeps any fragments already in the container and adds the
        // new one on top.
        ft.add(resid, fragment);
        ft.commitAllowingStateLoss();
    }

    protected void goActivity_f(Class clz) {
        Intent intent = new Intent(this, clz);
        startActivity(intent);
        // Finishing after starting the new activity removes this one from the back stack, so Back
        // will not return here; goActivity leaves it in place.
        finish();
    }

    public void goActivity(Class clz) {
        Intent intent = new Intent(this, clz);
        startActivity(intent);
    }

    private int clickCount = 0; // 点击累计
    private long firstTime = 0; // 首次点击时间


    @Override
    protected void onDestroy() {
        // The shared toast is cancelled before unregistering and before super.onDestroy.
        cancelToast();
        DemoApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected void exitBy2Click() {
        long secondTime = System.currentTimeMillis();
        // A press within 2000 ms of the previous one closes the application; any other press shows
        // the hint and starts the count again.
        if (secondTime - firstTime < 2000) {
            clickCount++;
        } else {
            clickCount = 0;
            showToastUi("再按一次退出" + AppUtils.getAppName(this) + "应用");
        }
        firstTime = secondTime;
        // Example: firstTime starts at 0, so a press at 10000 ms gives a gap of 10000, shows the
        // hint and sets clickCount to 0; a press at 11500 gives 1500 < 2000, clickCount becomes 1
        // and the application closes.
        if (clickCount >= 1) {
            DemoApplication.getInstance().closeApplication();
        }
    }

    protected void toast(String toast) {
        // Null or empty text shows nothing.
        if (StringUtils.isEmpty(toast))
            return;
        String strText = toast;
        // Matched by substring so a message holding an exception's text becomes fixed wording; the
        // timeout check runs first.
        if (toast.contains("java.net.SocketTimeoutException")) {
            strText = "连接服务器超时！";
        } else if (toast.contains("UnknownHostException")) {
            strText = "连接服务器失败！";
        }
        if (Thread.currentThread().getName() == "main") {
            Toast.makeText(this, strText, Toast.LENGTH_SHORT).show();
        } else {
            final String finalStrText = strText;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, finalStrText, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showToastUi(final String message) {
        // Always posted through runOnUiThread, so it can be called from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // The first call creates the shared toast; later calls reuse it, showing it again
                // for a message equal to oldMsg, or replacing its text and recording it as oldMsg
                // otherwise.
                if (toast == null) {

                    toast = Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT);
                    toast.show();
                    oneTime = System.currentTimeMillis();

                } else {

                    twoTime = System.currentTimeMillis();

                    if (message.equals(oldMsg)) {

                        if (twoTime - oneTime > 0) {

                            toast.show();

                        }

                    } else {
                        oldMsg = message;
                        toast.setText(message);
                        toast.show();
                    }

                }
                oneTime = twoTime;
            }
        });
    }

    protected void closeorOpenDrawer() {
        if (drawer_layout != null) {
            // Checks only the START drawer, but closeDrawers closes every open drawer.
            if (drawer_layout.isDrawerOpen(Gravity.START)) {
                drawer_layout.closeDrawers();
            } else {
                drawer_layout.openDrawer(Gravity.START);
            }
        }
    }

    private void cancelToast() {
        try {
            if (toast != null) {
                toast.cancel();
                // Nulling the static field makes the next showToastUi build a new toast; any
                // exception from cancel is printed, not rethrown.
                toast = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分享到微信
    protected void shareWX(String title, String content, String url, String imgurl) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        // An empty image URL falls back to the app_logo mipmap as the thumbnail.
        if (StringUtils.isEmpty(imgurl)) {
            web.setThumb(new UMImage(mActivity, R.mipmap.app_logo));
        } else {
            web.setThumb(new UMImage(mActivity, imgurl));
        }
        new ShareAction(mActivity).withText(content).withMedia(web)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .share();
    }

    //分享到朋友圈
    protected void shareMoment(String title, String content, String url, String imgurl) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        if (StringUtils.isEmpty(imgurl)) {
            web.setThumb(new UMImage(mActivity, R.mipmap.app_logo));
        } else {
            web.setThumb(new UMImage(mActivity, imgurl));
        }
        // Same as shareWX except that the target is WEIXIN_CIRCLE.
        new ShareAction(mActivity).withText(content).withMedia(web)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .share();
    }
}
