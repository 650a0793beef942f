package learning.com.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import learning.com.learning.bean.MemberVo;
import learning.com.learning.bean.OptionVo;
import learning.com.learning.http.OkHttpManager;
import learning.com.learning.util.SharedPreferenceManager;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.CourseApiServer;

/**
 * Runs the app under Robolectric against the stub API server of stubs/server, the way the system
 * would: it starts the activities that the app asks for, and lets the main looper and the
 * requests run. Tests extend it; the README's start command uses it too.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The user has granted the permissions that LoginActivity asks for.
     */
    @Before
    public void startServer() {
        CourseApiServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
    }

    /**
     * Lets the app's requests of this test end here, so that a late answer (a logout, say) does
     * not reach the next test. OkHttpManager keeps the first application it was given; each test
     * has a new one.
     */
    @After
    public void forgetApplication() throws ReflectiveOperationException {
        Field client = OkHttpManager.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        Dispatcher requests = ((OkHttpClient) client.get(null)).dispatcher();
        runUntil("the app's requests to end", () -> requests.runningCallsCount() == 0);
        OkHttpManager.instance = null;
    }

    /**
     * Runs the main looper, 100 ms of clock at a time, until the condition holds (at most 15 s).
     */
    public static void runUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the launcher activity of the manifest.
     */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity", intent);
        return start(intent);
    }

    /**
     * Creates, starts and resumes the activity that an intent names.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Waits until the activity starts another, and starts that one as the system would.
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Activity next = follow(from);
        assertEquals(expected, next.getClass());
        return expected.cast(next);
    }

    public static Activity follow(Activity from) {
        return start(startedBy(from));
    }

    /**
     * Waits until the activity starts another, and answers the intent it sent.
     */
    public static Intent startedBy(Activity from) {
        runUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Taps a view of a list's row, as a row built by the list's adapter.
     */
    public static void clickRow(AbsListView list, int position, int id) {
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    /**
     * Connects or disconnects the device, and tells the app as the system would.
     */
    public static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void runUntilToast(String text) {
        runUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Posts a JSON body to the stub server as the app would, through the proxy setting.
     */
    public static JSONObject api(String path, Object... keysAndValues) {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url("http://api.example:6087/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build();
        try {
            return JSON.parseObject(client.newCall(request).execute().body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs a new member in on the server and keeps the token, as an earlier run of the app
     * would have; also keeps the settings, as the splash would have.
     *
     * @return the token
     */
    public static String loggedIn() {
        MemberVo member = api("Account/login", "type", 2, "openid", "t-" + UUID.randomUUID(), "nickname", "测试用户")
                .getObject("data", MemberVo.class);
        MemberVo.getInstance().vo2vo(member);
        SharedPreferenceManager.getInstance().setToken(member.getToken());
        keepSettings();
        return member.getToken();
    }

    /**
     * Keeps the server's settings, as the splash would have.
     */
    public static void keepSettings() {
        DemoApplication.getInstance().setmOptionVo(JSON.parseObject(api("Subject/getSetting").getString("data"), OptionVo.class));
    }

    /**
     * The texts of the shown TextViews under a view, one per line.
     */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
