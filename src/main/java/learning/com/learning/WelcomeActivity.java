/*
 * Shows a splash screen, fetches settings from the server, and after a delay opens the main or
 * login screen depending on login state. The response's "data" field is parsed into an OptionVo
 * and stored in the application object. On the UI thread, the cover image is then loaded and a
 * server-supplied string is copied to the clipboard. Both the success and failure callbacks post
 * the same navigation runnable 3000 ms later, and onDestroy cancels it.
 */
package learning.com.learning;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;

import learning.com.learning.activity.LoginActivity;
import learning.com.learning.activity.MainActivity;
import learning.com.learning.bean.MemberVo;
import learning.com.learning.bean.OptionVo;
import learning.com.learning.common.BaseActivity;
import learning.com.learning.constant.FXConstant;
import learning.com.learning.http.OkHttpManager;
import learning.com.learning.util.Glides;

/**
 * 作用：进入程序的启动页（广告页）
 */
public class WelcomeActivity extends BaseActivity {

    private ImageView mImg_welcome;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBarColor(R.color.transparent);//showStatusBarColor方法的是为了沉浸式状态栏
        setContentView(R.layout.welcome_activity);//设置Acitivity的内容空间
        // Assigned before initdata starts the request, because the response callback writes to
        // this clipboard.
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        initview();//初始化变量
        initdata();//初始化数据，即与服务器进行交互
    }

    /**
     * 初始化变量
     */
    private void initview() {
        mImg_welcome = getViewByid(R.id.mImg_welcome);
    }

    /**
     * 初始化数据
     */
    private void initdata() {

/**
 * 请求接口，请求数据
 */
        OkHttpManager.getInstance().get(FXConstant.URL_SETTING, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result) {//返回内容
                String dataStrJson = JSON.parseObject(result).getString("data");//获取返回内容中的data字段
                OptionVo parsed = null;
                // Only this inner parse is wrapped, so a malformed "data" value leaves parsed as
                // null instead of ending the callback.
                try {
                    parsed = JSON.parseObject(dataStrJson, OptionVo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final OptionVo optionvo = parsed;
                // A null config is stored as well when the inner parse failed.
                DemoApplication.getInstance().setmOptionVo(optionvo);//保存服务器返回的配置信息
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a config, the image and clipboard stay unchanged, but navigation
                        // is still scheduled below.
                        if (optionvo == null) {
                            return;
                        }
                        Glides.getInstance().displayNormalImg(mActivity, mImg_welcome, optionvo.getCoverUrl());//更改背景图
                        try {
                            /**
                             * 复制服务器返回的指定字符串
                             */
                            ClipData myClip = ClipData.newPlainText("text", optionvo.getCopyKeyWords());
                            myClipboard.setPrimaryClip(myClip);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                // Posted whether or not parsing succeeded, so the splash screen stays about 3 s
                // after a response arrives.
                mHandler.postDelayed(mOpenApkRunnable, 3000);//在一段时间后执行操作
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failed request waits the same delay, so the app still moves on without any
                // config.
                mHandler.postDelayed(mOpenApkRunnable, 3000);//在一段时间后执行操作
            }
        });
    }

    /**
     * 执行操作，如果已登录则进入综合界面否则进入登录界面
     */
    private Runnable mOpenApkRunnable = new Runnable() {
        @Override
        public void run() {
            // Login state is read when the runnable fires, not when it was posted.
            if (MemberVo.getInstance().isLoginState()) {
                goActivity_f(MainActivity.class);
            } else {
                goActivity_f(LoginActivity.class);
            }
        }
    };

    private ClipboardManager myClipboard;

    @Override
    protected void onDestroy() {
        // Cancels a pending navigation when the screen is closed within the delay.
        mHandler.removeCallbacks(mOpenApkRunnable);
        super.onDestroy();
    }
}
