/*
 * Robolectric tests of the video list, the player, recharge and purchase records. movies() opens
 * the video list and waits for its first five rows, and play() taps a row and follows the intent
 * to PlayerActivity. Payments go no further than creating an order, which FuQianLaPay.getLastOrder
 * exposes still unpaid. A call to Pay/notify on the stub server then marks the order paid, which
 * is how the records test gets a row.
 */
package learning.com.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.fuqianla.paysdk.FuQianLaPay;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import learning.com.learning.activity.MovieActivity;
import learning.com.learning.activity.PlayerActivity;
import learning.com.learning.activity.RechargeActivity;
import learning.com.learning.activity.RecordsActivity;
import learning.com.learning.bean.Movie;
import learning.superplayer.library.SuperPlayer;
import stubserver.CourseApiServer;

/**
 * Videos and the player, recharge and purchase records.
 */
public class VideoAndPayTest extends Host {

    /**
     * Waits for exactly five rows, the first page that the stub server returns.
     */
    private static MovieActivity movies() {
        MovieActivity movies = start(MovieActivity.class);
        ListView list = (ListView) movies.findViewById(R.id.data);
        runUntil("the videos", () -> list.getAdapter().getCount() == 5);
        return movies;
    }

    /**
     * Taps the row's root view, as the list would, and asserts that the tap opens PlayerActivity.
     */
    private PlayerActivity play(int row) {
        MovieActivity movies = movies();
        clickRow((ListView) movies.findViewById(R.id.data), row, R.id.root_movie_rela);
        return next(movies, PlayerActivity.class);
    }

    /**
     * Row 1's video has isfree 1, and the player starts it from its playUrl. Seeking to 10 s runs
     * it to the end of the preview: playback stops and the buy view appears. Tapping buy creates
     * an unpaid order whose subject is the video's title and whose notify URL ends with that
     * order's number.
     */
    @Test
    public void previewStopsAtItsLimitAndTheVipOrderStaysUnpaid() {
        loggedIn();
        PlayerActivity player = play(1);
        Movie.MovieVo video = (Movie.MovieVo) player.getIntent().getSerializableExtra("data");
        assertEquals(1, video.getIsfree());
        SuperPlayer superPlayer = (SuperPlayer) player.findViewById(R.id.view_super_player);
        VideoView view = superPlayer.getVideoView();
        assertEquals(video.getPlayUrl(), shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());

        view.seekTo(10000);
        runUntil("the end of the preview", superPlayer::isPreviewOver);
        assertFalse(view.isPlaying());
        assertEquals(View.VISIBLE, superPlayer.getBuyView().getVisibility());

        superPlayer.getBuyView().performClick();
        runUntil("the order", () -> FuQianLaPay.getLastOrder() != null && video.getTitle().equals(FuQianLaPay.getLastOrder().getSubject()));
        FuQianLaPay order = FuQianLaPay.getLastOrder();
        assertFalse(order.isPaid());
        assertTrue(order.getNotifyUrl().endsWith("order_no=" + order.getOrderID()));
    }

    @Test
    public void freeVideoPlaysPastTheLimit() {
        loggedIn();
        // Row 0's video is sought to 20 s, and after one second of clock it is still playing with
        // no preview end.
        SuperPlayer superPlayer = (SuperPlayer) play(0).findViewById(R.id.view_super_player);
        superPlayer.getVideoView().seekTo(20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(superPlayer.isPreviewOver());
        assertTrue(superPlayer.getVideoView().isPlaying());
    }

    /**
     * From the player's share view, the WeChat button shares the stub's share link. The back view
     * finishes the player.
     */
    @Test
    public void playerSharesAndGoesBack() {
        loggedIn();
        PlayerActivity player = play(0);
        SuperPlayer superPlayer = (SuperPlayer) player.findViewById(R.id.view_super_player);
        superPlayer.getShareView().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wx).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        assertEquals("https://app.example/share", ShareAction.getLastShare().getMedia().getUrl());
        superPlayer.getBackView().performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aVideoPageThatFailedLoadsOnTheNextTry() {
        loggedIn();
        MovieActivity movies = movies();
        ListView list = (ListView) movies.findViewById(R.id.data);
        BGARefreshLayout refresh = (BGARefreshLayout) movies.findViewById(R.id.refreshLayout);
        // JSONObject.put returns the value it replaces, which the finally block puts back. Only
        // the load-more started inside the try sees the broken value.
        JSONObject data = CourseApiServer.start().data();
        Object videos = data.put("videos", "broken");
        try {
            refresh.beginLoadingMore();
            // Waiting for loading to end, not for a count, because the failed page adds no rows.
            runUntil("the failed page", () -> !refresh.isLoadingMore());
        } finally {
            data.put("videos", videos);
        }
        // The retry must load the second page, which brings the list from 5 to 6 rows.
        refresh.beginLoadingMore();
        runUntil("the second page", () -> list.getAdapter().getCount() == 6);
    }

    /**
     * The rule at index 1 is built through the adapter and tapped. That shows its check mark and
     * enables pay, and paying creates an unpaid order of 68. The records screen shows no content
     * until Pay/notify marks the order paid. A new records screen then lists one 会员 purchase of
     * 68元.
     */
    @Test
    public void rechargeOrdersARuleWhichTheRecordsListOncePaid() {
        loggedIn();
        RechargeActivity recharge = start(RechargeActivity.class);
        GridView rules = (GridView) recharge.findViewById(R.id.data);
        runUntil("the rules", () -> rules.getAdapter().getCount() == 3);
        // getView with no recycled view gives a row built fresh by the adapter, with the adapter's
        // click handling, though the grid does not hold that view.
        View rule = rules.getAdapter().getView(1, null, rules);
        rule.performClick();
        assertTrue(recharge.findViewById(R.id.pay).isEnabled());
        assertEquals(View.VISIBLE, rule.findViewById(R.id.check).getVisibility());
        recharge.findViewById(R.id.pay).performClick();
        runUntil("the order", () -> FuQianLaPay.getLastOrder() != null && FuQianLaPay.getLastOrder().getAmount() == 68);
        FuQianLaPay order = FuQianLaPay.getLastOrder();
        assertFalse(order.isPaid());

        RecordsActivity before = start(RecordsActivity.class);
        runUntil("no records", () -> before.findViewById(R.id.nocontent).isShown());
        api("Pay/notify", "order_no", order.getOrderID());
        RecordsActivity records = start(RecordsActivity.class);
        ListView list = (ListView) records.findViewById(R.id.data);
        runUntil("the record", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("会员", ((TextView) row.findViewById(R.id.buy_type)).getText().toString());
        assertEquals("68元", ((TextView) row.findViewById(R.id.buy_money)).getText().toString());
    }
}
