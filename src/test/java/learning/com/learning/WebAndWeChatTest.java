/*
 * Robolectric tests that open H5Activity and inspect its WebView through ShadowWebView: the URL
 * and headers it loaded, the chrome client's title callback, the JavaScript interface and the
 * download listener. Bridge methods are called directly in place of page script, and results that
 * arrive later are handed to Host's runUntil and runUntilToast as conditions. State outlives each
 * call: the app option's setHeader value, the token in SharedPreferenceManager, and the static
 * last share and last order. The last two tests start the WeChat pay-result and callback screens
 * with chosen intent extras.
 */
package learning.com.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.fuqianla.paysdk.FuQianLaPay;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import learning.com.learning.activity.H5Activity;
import learning.com.learning.activity.MainActivity;
import learning.com.learning.util.SharedPreferenceManager;
import learning.com.learning.wxapi.WXEntryActivity;
import learning.com.learning.wxapi.WXPayEntryActivity;

/**
 * The web page with its JS bridge, and the WeChat screens.
 */
public class WebAndWeChatTest extends Host {
    /**
     * Passed as the "page" extra; the first test expects this exact string as the URL the WebView
     * loads.
     */
    private static final String URL = "http://api.example:6087/h5/action.html";

    /**
     * Title "活动" is what the title bar shows until the page reports its own title.
     */
    private static H5Activity open() {
        return start(new Intent(RuntimeEnvironment.getApplication(), H5Activity.class).putExtra("title", "活动").putExtra("page", URL));
    }

    /**
     * The shadow exposes what the activity registered on its WebView: last URL and headers, chrome
     * client, JavaScript interface and download listener.
     */
    private static ShadowWebView web(H5Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView));
    }

    @Test
    public void loadsThePageWithTheRefererAndShowsItsTitle() {
        loggedIn();
        H5Activity page = open();
        assertEquals(URL, web(page).getLastLoadedUrl());
        // The Referer sent with the page must be the app option's setHeader value.
        assertEquals(DemoApplication.getInstance().getmOptionVo().getSetHeader(), web(page).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals("活动", text(page, R.id.mid_text));
        // Simulates the page reporting its title; the title bar must switch to it.
        web(page).getWebChromeClient().onReceivedTitle((WebView) page.findViewById(R.id.webView), "新用户活动");
        assertEquals("新用户活动", text(page, R.id.mid_text));
        page.findViewById(R.id.left_text).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutARefererSettingLoadsThePagePlainly() {
        loggedIn();
        // With an empty setHeader, loadUrl must be called without extra headers, so the shadow
        // records null rather than an empty map.
        DemoApplication.getInstance().getmOptionVo().setSetHeader("");
        H5Activity page = open();
        assertEquals(URL, web(page).getLastLoadedUrl());
        assertNull(web(page).getLastAdditionalHttpHeaders());
    }

    @Test
    public void jsBridgeSharesRechargesAndLogsIn() {
        loggedIn();
        H5Activity page = open();
        // The bridge is registered under the name "android"; calling it here replaces JavaScript
        // on the page.
        H5Activity.JavaScriptinterface android = (H5Activity.JavaScriptinterface) web(page).getJavascriptInterface("android");
        android.share(1, "标题", "内容", URL, "");
        runUntil("the share", () -> ShareAction.getLastShare() != null && ShareAction.getLastShare().getPlatform() == SHARE_MEDIA.WEIXIN
                && "http://oss.demo-host.example/app_logo.png".equals(ShareAction.getLastShare().getMedia().getThumb().getUrl()));

        // An empty order id must end in the toast and place no order.
        android.recharge("");
        runUntilToast("订单号为空，无法支付！");
        android.recharge("3");
        // Order "3" must reach the pay SDK as amount 198.
        runUntil("the order", () -> FuQianLaPay.getLastOrder() != null && FuQianLaPay.getLastOrder().getAmount() == 198);
        // startPay only records the order, so it stays unpaid.
        assertFalse(FuQianLaPay.getLastOrder().isPaid());

        // A new openid on each run makes the login create a fresh member, whose token is then
        // handed to the bridge.
        String token = api("Account/login", "openid", "page-" + System.nanoTime(), "nickname", "网页用户")
                .getJSONObject("data").getString("token");
        // The page's token must open MainActivity showing that member, and replace the stored
        // token.
        android.loginSuc(token);
        MainActivity main = next(page, MainActivity.class);
        runUntil("the member of the page's token", () -> "网页用户".equals(text(main, R.id.nickname)));
        assertEquals(token, SharedPreferenceManager.getInstance().getToken());
    }

    @Test
    public void jsBridgeAnswersOnlyTheSiteThePageOpened() {
        String token = loggedIn();
        H5Activity page = open();
        H5Activity.JavaScriptinterface android = (H5Activity.JavaScriptinterface) web(page).getJavascriptInterface("android");
        ((WebView) page.findViewById(R.id.webView)).loadUrl("http://other.example/page.html");
        // After the WebView moves to another site, bridge calls must change nothing: the token
        // stays, the page stays open and no activity starts.
        android.loginSuc("planted");
        android.back();
        // Runs anything the bridge posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(token, SharedPreferenceManager.getInstance().getToken());
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(((WebView) page.findViewById(R.id.webView)).getSettings().getAllowFileAccess());
    }

    @Test
    public void downloadsGoToTheBrowser() {
        loggedIn();
        H5Activity page = open();
        // An apk download (content length 82) must be handed to an ACTION_VIEW intent carrying the
        // same URI.
        web(page).getDownloadListener().onDownloadStart("http://api.example:6087/download/update.apk", "", "", "", 82);
        Intent browser = startedBy(page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://api.example:6087/download/update.apk"), browser.getData());
    }

    private static WXPayEntryActivity payResult(Intent intent) {
        return start(intent.setClass(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class));
    }

    @Test
    public void payResultTellsSuccessFailureOrCloses() {
        // errCode 0 shows success, -1 failure, and -2 closes the screen.
        assertEquals("恭喜您，支付成功！", text(payResult(new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0)), R.id.state_desc));
        assertEquals("支付失败！", text(payResult(new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, -1)), R.id.state_desc));
        assertTrue(payResult(new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2)).isFinishing());
        // With no errCode extra, the WeChat API here refuses the intent, so the waiting text stays
        // until rela_left is clicked.
        WXPayEntryActivity refused = payResult(new Intent());
        assertEquals("正在获取支付结果...", text(refused, R.id.state_desc));
        refused.findViewById(R.id.rela_left).performClick();
        assertTrue(refused.isFinishing());
    }

    @Test
    public void wechatCallbackScreenCloses() {
        // The WeChat callback screen must finish as soon as it is created.
        assertTrue(start(WXEntryActivity.class).isFinishing());
    }
}
