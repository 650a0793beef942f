/*
 * Robolectric tests of the main screen against the stub API server. Apart from the expired-token
 * case, each test first logs a new member in through Host.loggedIn and then starts MainActivity.
 * loadedMain starts the screen and runs the looper until its subject grid, hot-course list and
 * banner hold data, and it stores the activity in the field that list() and the tests read. Tests
 * then tap views and check the intents the activity sends (through startedBy), its toasts (through
 * runUntilToast) or its adapters' counts. Tests that edit the stub server's data or the kept
 * settings put the old values back in a finally block, so later tests see the stock answers.
 */
package learning.com.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import learning.com.learning.activity.H5Activity;
import learning.com.learning.activity.LearningActivity;
import learning.com.learning.activity.MainActivity;
import learning.com.learning.activity.RechargeActivity;
import learning.com.learning.activity.SubjectActivity;
import learning.com.learning.bean.CateClass;
import learning.com.learning.bean.OptionVo;
import learning.com.learning.bean.Subject;
import learning.com.learning.util.SharedPreferenceManager;
import stubserver.CourseApiServer;

/**
 * The main screen.
 */
public class MainTest extends Host {
    /**
     * The screen under test. loadedMain sets it, and so do the tests that call start directly.
     * list() reads it, so list() works only after one of those has run.
     */
    private MainActivity main;

    /**
     * Replaces main with a new activity each time it is called. logoutAndExit relies on this to
     * reopen the screen after the first one finished.
     */
    private MainActivity loadedMain() {
        main = start(MainActivity.class);
        // All three parts must be filled before the tests read them. The grid adapter is checked
        // for null first, and && stops the remaining checks until it exists.
        runUntil("the main screen's lists", () -> ((GridView) main.findViewById(R.id.gridview)).getAdapter() != null
                && list().getAdapter().getCount() > 0 && ((BGABanner) main.findViewById(R.id.banner)).getItemCount() > 0);
        return main;
    }

    private ListView list() {
        return (ListView) main.findViewById(R.id.data);
    }

    /**
     * With a fresh member, the header shows the nickname sent at login and the ordinary-member
     * level. The grid holds eight items, the one at index 7 being the 更多 entry. The banner holds
     * three pages and the hot list four courses, as the stub data gives them.
     */
    @Test
    public void showsMemberSubjectsBannerAndHotCourses() {
        loggedIn();
        loadedMain();
        assertEquals("测试用户", text(main, R.id.nickname));
        assertEquals("普通会员", text(main, R.id.level));
        assertTrue(text(main, R.id.version).startsWith("当前版本号：1.0【"));
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("更多", ((Subject.SubjectVo) grid.getAdapter().getItem(7)).getSubDesc());
        assertEquals(3, ((BGABanner) main.findViewById(R.id.banner)).getItemCount());
        assertEquals(4, list().getAdapter().getCount());
    }

    /**
     * Ordering rule 1 and then calling Pay/notify with that order's trade number marks the order
     * paid on the server before the screen loads. The level text is awaited rather than asserted,
     * because it can change after the lists have loaded.
     */
    @Test
    public void vipMemberCardShowsDaysLeft() {
        String token = loggedIn();
        String order = api("Pay/orderFql", "token", token, "ruleId", "1").getJSONObject("data").getString("trade_no");
        api("Pay/notify", "order_no", order);
        loadedMain();
        runUntil("the VIP card", () -> text(main, R.id.level).equals("VIP会员30后到期"));
    }

    /**
     * Paging through hot courses: the first page holds 4 rows, a load-more brings the total to 6,
     * and a further load-more only toasts 已加载全部. A search for 入门 leaves 4 rows, each of whose
     * descriptions contains the word, and a search with no match toasts 没有检索到相关资源.
     */
    @Test
    public void hotCoursesPageAndSearch() {
        loggedIn();
        loadedMain();
        BGARefreshLayout refresh = (BGARefreshLayout) main.findViewById(R.id.refreshLayout);
        refresh.beginLoadingMore();
        // The wait also covers isLoadingMore so that the next beginLoadingMore starts from an idle
        // layout rather than during the first load.
        runUntil("the second page", () -> list().getAdapter().getCount() == 6 && !refresh.isLoadingMore());
        refresh.beginLoadingMore();
        runUntilToast("已加载全部");

        ((EditText) main.findViewById(R.id.search_input)).setText("入门");
        main.findViewById(R.id.search_btn).performClick();
        runUntil("the search", () -> list().getAdapter().getCount() == 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(((CateClass.CateClassVo) list().getAdapter().getItem(i)).getCateDesc().contains("入门"));
        }
        ((EditText) main.findViewById(R.id.search_input)).setText("没有这门课");
        main.findViewById(R.id.search_btn).performClick();
        runUntilToast("没有检索到相关资源");
    }

    /**
     * startedBy removes each intent it returns, so every check here sees the intent sent by the
     * click just before it. Hot row 0 opens LearningActivity with cate_id 111, banner page 1 opens
     * a page titled 精选推荐, and banner page 0 opens H5Activity.
     */
    @Test
    public void hotCourseAndBannerOpenLessonsAndPages() {
        loggedIn();
        loadedMain();
        // clickRow builds row 0 fresh through the adapter and taps its root view, as the list
        // would.
        clickRow(list(), 0, R.id.root_hot_rela);
        Intent lessons = startedBy(main);
        assertEquals(LearningActivity.class.getName(), lessons.getComponent().getClassName());
        assertEquals("111", lessons.getStringExtra("cate_id"));

        BGABanner banner = (BGABanner) main.findViewById(R.id.banner);
        // The banner's pages can exist before their click listeners are set, so the test waits for
        // the listener on page 1 before tapping.
        runUntil("the banner's pages", () -> banner.getItemView(1).hasOnClickListeners());
        banner.getItemView(1).performClick();
        assertEquals("精选推荐", startedBy(main).getStringExtra("title"));
        banner.getItemView(0).performClick();
        assertEquals(H5Activity.class.getName(), startedBy(main).getComponent().getClassName());
    }

    /**
     * Each drawer button is tapped and its intent taken in turn. The order matters, because
     * startedBy consumes intents one at a time. The discovery link carries the kept discoveryUrl
     * with a username query, and the message link carries actionUrl. With no QQ package installed,
     * the service button only toasts.
     */
    @Test
    public void drawerAndItsLinks() {
        loggedIn();
        loadedMain();
        OptionVo settings = DemoApplication.getInstance().getmOptionVo();
        main.findViewById(R.id.btn_class).performClick();
        assertEquals(SubjectActivity.class.getName(), startedBy(main).getComponent().getClassName());
        main.findViewById(R.id.btn_package).performClick();
        assertEquals(RechargeActivity.class.getName(), startedBy(main).getComponent().getClassName());
        main.findViewById(R.id.discovery).performClick();
        assertTrue(startedBy(main).getStringExtra("page").startsWith(settings.getDiscoveryUrl() + "?username=u"));
        main.findViewById(R.id.btn_msg).performClick();
        assertTrue(startedBy(main).getStringExtra("page").startsWith(settings.getActionUrl()));
        main.findViewById(R.id.btn_service).performClick();
        runUntilToast("本机未安装QQ应用");
    }

    @Test
    public void noticeDialogOpensTheNotice() {
        loggedIn();
        // The flag is set in the kept settings before the screen starts, because the screen reads
        // it on start and then shows the notice dialog.
        DemoApplication.getInstance().getmOptionVo().setOpenDialog(1);
        loadedMain();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(startedBy(main).getStringExtra("page").startsWith(DemoApplication.getInstance().getmOptionVo().getNoticeUrl()));
    }

    /**
     * Tapping the moments button in the share dialog records a share through
     * ShareAction.getLastShare. The test checks its platform, its text (the nickname followed by
     * the invitation sentence) and its link, which is the kept shareUrl.
     */
    @Test
    public void shareDialogSharesTheInvitation() {
        loggedIn();
        loadedMain();
        main.findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_moment).performClick();
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPlatform());
        assertEquals("测试用户邀请你一起去学习IT课程", share.getText());
        assertEquals(DemoApplication.getInstance().getmOptionVo().getShareUrl(), share.getMedia().getUrl());
    }

    /**
     * The stub server is made to offer version code 2, and code 1 is put back in finally. On the
     * first start the downloaded archive has no package info that matches the app's signature, so
     * the screen toasts and starts nothing. The test then gives the installed app and the archive
     * at filesDir/update.apk the same Signature. On the second start the screen sends an
     * ACTION_VIEW install intent for the package-archive type, and the file it saved matches
     * stubs/server/update.apk.
     */
    @Test
    public void newVersionIsInstalledOnlyWhenSignedAsThisApp() throws Exception {
        // This edits the server's data object in place, so the change is seen by every later
        // request until the finally block restores it.
        JSONObject version = CourseApiServer.start().data().getJSONObject("version");
        version.put("code", 2);
        try {
            loggedIn();
            main = start(MainActivity.class);
            runUntilToast("新版本获取失败！");
            assertNull("a package that is not this app signed alike", shadowOf(main).getNextStartedActivity());

            Application app = RuntimeEnvironment.getApplication();
            Signature key = new Signature("3082010a0282010100c0ffee");
            // The same Signature object goes into both package infos, so the app's check sees two
            // matching signatures.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {key};
            PackageInfo apk = new PackageInfo();
            apk.packageName = app.getPackageName();
            apk.signatures = new Signature[] {key};
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(new File(app.getFilesDir(), "update.apk").getPath(), apk);
            main = start(MainActivity.class);
            Intent install = startedBy(main);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // Both files are read whole and compared as strings decoded with the default charset.
            assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/update.apk"))),
                    new String(Files.readAllBytes(main.getFilesDir().toPath().resolve("update.apk"))));
        } finally {
            version.put("code", 1);
        }
    }

    /**
     * setNetwork swaps the active network in ConnectivityManager and broadcasts
     * CONNECTIVITY_ACTION. The bar must appear when the network is gone and disappear once it
     * comes back.
     */
    @Test
    public void networkBarFollowsTheConnection() {
        loggedIn();
        loadedMain();
        View network = main.findViewById(R.id.network);
        setNetwork(false);
        runUntil("the no-network bar", () -> network.getVisibility() == View.VISIBLE);
        setNetwork(true);
        runUntil("the bar to go", () -> network.getVisibility() == View.GONE);
    }

    /**
     * No member is logged in here; only the settings are kept. The server does not know the token
     * "expired", so the screen finishes itself and the kept token is cleared to the empty string.
     */
    @Test
    public void expiredTokenLogsOut() {
        keepSettings();
        SharedPreferenceManager.getInstance().setToken("expired");
        main = start(MainActivity.class);
        runUntil("the logout", main::isFinishing);
        assertEquals("", SharedPreferenceManager.getInstance().getToken());
    }

    @Test
    public void logoutAndExit() {
        loggedIn();
        loadedMain();
        for (int i = 0; i < 2; i++) {
            // The two back presses are sent one after the other with no looper run between them,
            // so the second one comes right after the first. That finishes the screen but keeps
            // the token.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(main.isFinishing());
        assertTrue(!SharedPreferenceManager.getInstance().getToken().isEmpty());

        // The token survived the back presses, so a new main screen still loads. Tapping logout
        // then both finishes the screen and clears the token.
        loadedMain();
        main.findViewById(R.id.btn_loginout).performClick();
        assertTrue(main.isFinishing());
        assertEquals("", SharedPreferenceManager.getInstance().getToken());
    }
}
