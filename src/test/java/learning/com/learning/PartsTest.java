/*
 * Tests of the pieces shared by the screens. They cover the title bar as two layouts configure it,
 * DataCodeUtil's Base64 decoding, Java serialization of parsed recharge rules, and the failure
 * codes and messages that OkHttpManager.post2json passes to its callback. The failure helper
 * records every callback it receives, so a request that reported twice would show up in the
 * result.
 */
package learning.com.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import learning.com.learning.bean.Reul;
import learning.com.learning.http.OkHttpManager;
import learning.com.learning.util.DataCodeUtil;

/**
 * The parts that every screen uses: the title bar's attributes, OkHttpManager's answers and
 * their decoding.
 */
public class PartsTest extends Host {

    /**
     * Inflates the layout with no parent and returns the view with the given id. That view carries
     * whatever attributes the layout set on the title bar.
     */
    private static View bar(int layout, int id) {
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null).findViewById(id);
    }

    /**
     * The web layout's bar shows the 关闭 text in place of the left image and hides the close
     * button. The pay-result bar shows the left image, titles itself 支付结果, hides the right image
     * and takes the style_color background.
     */
    @Test
    public void titleBarFollowsItsAttributes() {
        View web = bar(R.layout.h5_layout, R.id.title_bar);
        assertEquals(View.INVISIBLE, web.findViewById(R.id.left_img).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.left_text).getVisibility());
        assertEquals("关闭", ((TextView) web.findViewById(R.id.left_text)).getText().toString());
        assertEquals(View.GONE, web.findViewById(R.id.left_close).getVisibility());

        View pay = bar(R.layout.pay_result, R.id.title_bar);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.left_img).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.left_text).getVisibility());
        assertEquals("支付结果", ((TextView) pay.findViewById(R.id.mid_text)).getText().toString());
        assertEquals(View.INVISIBLE, pay.findViewById(R.id.right_img).getVisibility());
        int styleColor = RuntimeEnvironment.getApplication().getResources().getColor(R.color.style_color);
        assertEquals(styleColor, ((ColorDrawable) pay.findViewById(R.id.titlebar_container).getBackground()).getColor());
    }

    /**
     * A Base64 encoding of the UTF-8 bytes decodes back to the same JSON. Plain JSON that is not
     * Base64, an empty string and null each give null.
     */
    @Test
    public void answersAreDecodedFromBase64OrTakenAsTheyCome() {
        String json = "{\"code\":0,\"msg\":\"好\"}";
        assertEquals(json, DataCodeUtil.dataDeCode(Base64.encodeToString(json.getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.DEFAULT)));
        assertNull(DataCodeUtil.dataDeCode(json));
        assertNull(DataCodeUtil.dataDeCode(""));
        assertNull(DataCodeUtil.dataDeCode(null));
    }

    /**
     * The whole Pay/getRechargeRule answer is parsed into Reul, and the test checks that it holds
     * three rules. writeObject throws NotSerializableException if any object reachable from the
     * parsed rules cannot be serialized, so completing the call is the check.
     */
    @Test
    public void rechargeRulesAsParsedCanBeSerialized() throws Exception {
        Reul rules = JSON.parseObject(api("Pay/getRechargeRule", "token", loggedIn()).toJSONString(), Reul.class);
        assertEquals(3, rules.getData().size());
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(rules);
    }

    /**
     * Each expected value reads code/message. An error the server reports (a blank comment) gives
     * code 1 with the server's message. An unknown token gives -1 with the login-expired message,
     * and an unknown path gives -1 with the busy message. Both download paths give 1 with a busy
     * message ending in an exclamation mark, and with no network the code is 1 with 没有网络了.
     */
    @Test
    public void requestFailuresReachTheCallerWithTheirCodes() throws Exception {
        assertEquals("1/评论内容不能为空", failure("editCommon", "{\"token\":\"" + loggedIn() + "\",\"content\":\" \"}"));
        assertEquals("-1/登录已失效，请重新登录", failure("movie", "{\"token\":\"unknown\"}"));
        assertEquals("-1/网络繁忙，请稍后再试", failure("no-such-path", "{}"));
        assertEquals("1/网络繁忙，请稍后再试！", failure("download/update.apk", "{}"));
        assertEquals("1/网络繁忙，请稍后再试！", failure("download/data.json", "{}"));
        setNetwork(false);
        assertEquals("1/没有网络了", failure("movie", "{}"));
    }

    /**
     * Posts the body to the stub server through OkHttpManager and returns the callbacks it
     * received, joined by semicolons. A StringBuffer is used because the callbacks may arrive on
     * another thread. The latch's 10 s wait result is not checked, so if no callback arrives the
     * result is just whatever was recorded, possibly empty.
     */
    private static String failure(String path, String body) throws InterruptedException {
        StringBuffer got = new StringBuffer();
        CountDownLatch done = new CountDownLatch(1);
        OkHttpManager.getInstance().post2json(body, "http://api.example:6087/" + path, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result) {
                got.append(got.length() == 0 ? "" : ";").append("ok");
                done.countDown();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                got.append(got.length() == 0 ? "" : ";").append(code + "/" + errorMsg);
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        Thread.sleep(100); // a second callback for the same answer would follow the first at once
        return got.toString();
    }
}
