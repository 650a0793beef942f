/*
 * Shows a login screen that signs the user in either through WeChat authorization or as a guest
 * identified by the device, then posts that identity to a login endpoint. onCreate requests
 * runtime permissions, prepares the progress dialog, reads server-supplied options, wires the
 * views and tries to skip login. Both login buttons converge on login2Server. Its success callback
 * copies the returned member into the shared MemberVo singleton, stores the token and opens
 * MainActivity. The dialog is shown before each request and cancelled when the request or
 * authorization ends.
 */
package learning.com.learning.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import learning.com.learning.DemoApplication;
import learning.com.learning.R;
import learning.com.learning.bean.MemberVo;
import learning.com.learning.bean.OptionVo;
import learning.com.learning.common.BaseActivity;
import learning.com.learning.http.OkHttpManager;
import learning.com.learning.util.AppUtils;
import learning.com.learning.util.KaiXinLog;
import learning.com.learning.util.NetStateUtils;
import learning.com.learning.util.ProgressDialog;
import learning.com.learning.util.ShareUtil;
import learning.com.learning.util.SharedPreferenceManager;

public class LoginActivity extends BaseActivity {

    private Button btn_login, other_login, btn_acc;
    private ProgressDialog mProgressDialog;
    /**
     * Read once in onCreate from the application. It decides whether the account button is shown
     * and supplies the tag text and the account and agreement URLs.
     */
    private OptionVo mOptionVo;
    private TextView tagContent;
    private TextView regist_agent_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBarColor(R.color.transparent);
        setContentView(R.layout.login_activity);
        // The permission request is issued but not awaited, so the rest of onCreate runs whatever
        // the user answers.
        checkPermission();
        mProgressDialog = ProgressDialog.createDialog(mActivity);
        mProgressDialog.setMessage("登录中...");
        // Must be set before initview, which dereferences it; a failure there is caught and only
        // printed.
        mOptionVo = DemoApplication.getInstance().getmOptionVo();
        initview();
        initdata();
        autoLogin();
    }


    /**
     * With no network it shows a toast and stays here; otherwise, if the shared member is already
     * marked logged in, it goes straight to MainActivity without contacting the server.
     */
    private void autoLogin() {
        // A state of -1 is treated as no connection.
        if (NetStateUtils.getNetWorkState(mActivity) == -1) {
            showToastUi("手机没有网络了");
            return;
        }
        if (MemberVo.getInstance().isLoginState()) {
            goActivity_f(MainActivity.class);
        }
    }

    private void initview() {
        btn_login = getViewByid(R.id.btn_login);
        other_login = getViewByid(R.id.btn_youke);
        tagContent = getViewByid(R.id.tagContent);
        btn_acc = getViewByid(R.id.btn_acc);
        try {
            // An accReg value of 0 hides the account-login button; any other value leaves it
            // visible.
            if (mOptionVo.getAccReg() == 0) {
                btn_acc.setVisibility(View.GONE);
            }
            tagContent.setText(mOptionVo.getTagContent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        getViewByid(R.id.close_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitBy2Click();
            }
        });
        regist_agent_txt = getViewByid(R.id.regist_agent_txt);
        // Html.fromHtml renders the u tag, so the agreement text appears underlined like a link.
        regist_agent_txt.setText(Html.fromHtml("<u>用户协议与隐私条款</u>"));


    }

    private void initdata() {

        btn_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    H5Activity.startActivity(mActivity, "账号登录", mOptionVo.getAccRegUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        regist_agent_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    H5Activity.startActivity(mActivity, "《用户协议条款》", mOptionVo.getAgreement());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authorization is only attempted when the WeChat package is installed; otherwise
                // a toast is shown and nothing else happens.
                if (!AppUtils.isApplicationAvilible(mActivity, "com.tencent.mm")) {
                    toast("安装微信！");
                    return;
                }
                loginWithWechat();
            }
        });

        other_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog.show();
                mProgressDialog.setMessage("连接服务器...");
                // The guest openid is "yk_" plus the value from AppUtils.getAndid, so the same
                // device yields the same openid on every guest login. Name, gender and avatar are
                // fixed.
                String openid = "yk_" + AppUtils.getAndid(LoginActivity.this);
                login2Server(openid, "小游", "女", "http://oss.demo-host.example/app_logo.png");
            }
        });
    }

    /**
     * Runs WeChat authorization through ShareUtil. start shows the dialog, and complete forwards
     * the openid, name, gender and avatar URL to login2Server. cancel and error only close the
     * dialog and log.
     */
    private void loginWithWechat() {
        ShareUtil shareUtil = new ShareUtil(mActivity);
        shareUtil.authen(SHARE_MEDIA.WEIXIN, new ShareUtil.OnShareListener() {
            @Override
            public void start() {
                try {
                    mProgressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void complete(String openid, String name, String gender, String iconurl) {
                KaiXinLog.d(getClass(), "openid:" + openid + ",name:" + name + ",gender:" + gender + ",iconurl:" + iconurl);
                mProgressDialog.setMessage("连接服务器...");
                login2Server(openid, name, gender, iconurl);
            }

            @Override
            public void cancel() {
                mProgressDialog.cancle();
                KaiXinLog.e(getClass(), "授权取消");
            }

            @Override
            public void error() {
                mProgressDialog.cancle();
                KaiXinLog.e(getClass(), "授权错误");
            }
        });
    }


    /**
     * 登录到服务器
     *
     * @param openid
     * @param name
     * @param gender
     * @param iconurl
     */
    private void login2Server(String openid, String name, String gender, String iconurl) {
        // The body always carries type 2, with gender, avatar and name under the keys sex, headimg
        // and nickname; a guest login, for example, sends sex "女".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", 2);
        jsonObject.put("openid", openid);
        jsonObject.put("sex", gender);
        jsonObject.put("headimg", iconurl);
        jsonObject.put("nickname", name);
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), "http://pay.demo-host.example:6087/Account/login", new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result2json) {
                // The member is expected under "data". It is deserialized into a MemberVo and
                // copied into the singleton through vo2vo, so code reading MemberVo.getInstance
                // sees the new fields.
                JSONObject jsonObject = JSON.parseObject(result2json);
                jsonObject = jsonObject.getJSONObject("data");
                MemberVo vo = JSON.parseObject(jsonObject.toJSONString(), MemberVo.class);
                MemberVo.getInstance().vo2vo(vo);
                // The token is saved before navigation is posted, so it is already stored when
                // MainActivity is started.
                SharedPreferenceManager.getInstance().setToken(vo.getToken());
                // Cancelling the dialog and navigating are wrapped in runOnUiThread so that the
                // view work happens on the main thread.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mProgressDialog.cancle();
                        goActivity_f(MainActivity.class);
                    }
                });
                showToastUi("登录成功！");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mProgressDialog.cancle();
                    }
                });
                // The toast joins message and code, e.g. errorMsg "timeout" with code 500 gives
                // "timeout/500".
                showToastUi(errorMsg + "/" + errorCode);
            }
        });
    }


    /**
     * 动态申请权限
     */
    void checkPermission() {
        // Only permissions currently denied are collected. Below Android M (API 23) nothing is
        // requested, because runtime permission checks apply only from that level.
        List<String> permissionsList = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
                permissionsList.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }
            if (checkSelfPermission(Manifest.permission.CHANGE_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
                permissionsList.add(Manifest.permission.CHANGE_NETWORK_STATE);
            }

            // All missing permissions go out in a single request with request code 0, and only
            // when at least one is missing.
            if (permissionsList.size() != 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        0);
            }
        }
    }
}
