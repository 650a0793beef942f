/*
 * Robolectric tests of the splash (WelcomeActivity) and of LoginActivity. Each test launches the
 * app or starts the login screen directly, taps a control, and then checks the next activity
 * through next or startedBy, a toast, the kept token or the member's nickname. The settings field
 * serves both as the expected values and as the object to restore after a test removes it from the
 * server's data. WeChat login is driven by installing a package in the shadow package manager and
 * by setting a profile through UMShareAPI.setProfile, which is reset to null afterwards.
 */
package learning.com.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.UMShareAPI;
import learning.com.learning.activity.H5Activity;
import learning.com.learning.activity.LoginActivity;
import learning.com.learning.activity.MainActivity;
import learning.com.learning.bean.MemberVo;
import learning.com.learning.util.SharedPreferenceManager;
import stubserver.CourseApiServer;

/**
 * The splash and the login screen.
 */
public class StartAndLoginTest extends Host {
    /**
     * The field is taken when the test instance is created, before any test edits the data, so it
     * still refers to the original settings object when a finally block restores it.
     */
    private final JSONObject settings = CourseApiServer.start().data().getJSONObject("settings");

    /**
     * The splash keeps the server's settings and then finishes itself as it opens the login
     * screen. The login screen shows tagContent and puts copyKeyWords on the clipboard.
     */
    @Test
    public void splashKeepsSettingsThenOpensLogin() {
        Activity splash = launch();
        assertTrue(splash instanceof WelcomeActivity);
        LoginActivity login = next(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(settings.getString("tagContent"), text(login, R.id.tagContent));
        ClipboardManager clipboard = (ClipboardManager) login.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(settings.getString("copyKeyWords"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void splashWithoutSettingsDataStillOpensLogin() {
        // The settings entry is set to null in the server's data and put back in finally, so only
        // this test's splash sees the answer without settings.
        JSONObject data = CourseApiServer.start().data();
        data.put("settings", null);
        try {
            next(launch(), LoginActivity.class);
        } finally {
            data.put("settings", settings);
        }
    }

    /**
     * loggedIn keeps a token, and with that token the splash opens the main screen instead of the
     * login screen.
     */
    @Test
    public void splashWithKeptTokenOpensMain() {
        loggedIn();
        next(launch(), MainActivity.class);
    }

    /**
     * With no active network the splash still opens the login screen, which then toasts that the
     * phone has no network.
     */
    @Test
    public void withoutNetworkSplashStillOpensLoginWhichTellsIt() {
        setNetwork(false);
        next(launch(), LoginActivity.class);
        runUntilToast("手机没有网络了");
    }

    /**
     * The guest button logs in, keeps a non-empty token and the member nickname 小游, and then opens
     * the main screen.
     */
    @Test
    public void guestLoginKeepsMemberAndTokenThenOpensMain() {
        keepSettings();
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.btn_youke).performClick();
        next(login, MainActivity.class);
        assertFalse(SharedPreferenceManager.getInstance().getToken().isEmpty());
        assertEquals("小游", MemberVo.getInstance().getNickname());
    }

    /**
     * Three taps on the login button. The first, with no WeChat package installed, only toasts.
     * The second, with the package installed but no profile, shows no open dialog and starts no
     * activity. The third, with a profile, logs in and opens main with the profile's name as the
     * nickname.
     */
    @Test
    public void wechatLoginNeedsWechatAndASignIn() {
        keepSettings();
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        runUntilToast("安装微信！");

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(login.getPackageManager()).installPackage(wechat);
        login.findViewById(R.id.btn_login).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());

        Map<String, String> profile = new HashMap<>();
        // The openid is built from nanoTime, so each run sends a new one.
        profile.put("openid", "wx-" + System.nanoTime());
        profile.put("name", "微信用户");
        UMShareAPI.setProfile(profile);
        try {
            login.findViewById(R.id.btn_login).performClick();
            next(login, MainActivity.class);
            assertEquals("微信用户", MemberVo.getInstance().getNickname());
        } finally {
            UMShareAPI.setProfile(null);
        }
    }

    /**
     * The account button opens H5Activity on the kept accRegUrl, and the agreement text opens the
     * kept agreement page.
     */
    @Test
    public void accountAndAgreementOpenWebPages() {
        keepSettings();
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.btn_acc).performClick();
        Intent page = startedBy(login);
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(settings.getString("accRegUrl"), page.getStringExtra("page"));
        login.findViewById(R.id.regist_agent_txt).performClick();
        assertEquals(settings.getString("agreement"), startedBy(login).getStringExtra("page"));
    }

    /**
     * The first tap only toasts the second-tap hint. runUntilToast returns as soon as the toast is
     * shown, advancing little or no clock, so the second tap still comes quickly and finishes the
     * screen.
     */
    @Test
    public void closeExitsOnTheSecondQuickTap() {
        keepSettings();
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.close_login).performClick();
        assertFalse(login.isFinishing());
        runUntilToast("再按一次退出软件学院应用");
        login.findViewById(R.id.close_login).performClick();
        assertTrue(login.isFinishing());
    }
}
