// Stand-in for a video player view library (not served by any reachable registry), with only the members the app calls.
package learning.superplayer.library;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

/** A plain player view: a VideoView with title, share, back and buy texts, and a preview limit. */
public class SuperPlayer extends FrameLayout {
    public interface OnNetChangeListener { void onWifi(); void onMobile(); void onDisConnect(); void onNoAvailable(); }

    public interface OnPreparedListener { void onPrepared(); }

    public interface OnInfoListener { void onInfo(int what, int extra); }

    public interface OnErrorListener { void onError(int what, int extra); }

    public interface OnPlayStateListener {
        void playOver(); void setProgress(int progress); void setSecondaryProgress(int progress);
        void playTime(String startTime, String endTime); void share(); void foolow(); void touch();
        void danmuTag(boolean isTag); void sendMsg(); void onVIP(); void back();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::checkPreview;
    private VideoView video;
    private TextView title, share, back, buy;
    private OnPreparedListener preparedListener;
    private Runnable completeListener;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private OnPlayStateListener stateListener;
    private OnNetChangeListener netChangeListener;
    private boolean live, netChange, previewOver;
    private String scaleType, url;
    private int limitMs = -1;

    public SuperPlayer(Context context) { super(context); init(context); }

    public SuperPlayer(Context context, AttributeSet attrs) { super(context, attrs); init(context); }

    private void init(Context c) {
        video = new VideoView(c);
        addView(video, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        back = text(c, "返回", Gravity.TOP | Gravity.START);
        title = text(c, null, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        share = text(c, "分享", Gravity.TOP | Gravity.END);
        buy = text(c, null, Gravity.CENTER);
        buy.setVisibility(GONE);
        buy.setOnClickListener(v -> { if (stateListener != null) stateListener.onVIP(); });
        share.setOnClickListener(v -> { if (stateListener != null) stateListener.share(); });
        back.setOnClickListener(v -> { if (stateListener != null) stateListener.back(); });
        video.setOnPreparedListener(mp -> { if (preparedListener != null) preparedListener.onPrepared(); });
        video.setOnCompletionListener(mp -> { if (completeListener != null) completeListener.run(); });
        video.setOnInfoListener((mp, what, extra) -> {
            if (infoListener != null) infoListener.onInfo(what, extra);
            return false;
        });
        video.setOnErrorListener((mp, what, extra) -> {
            if (errorListener != null) errorListener.onError(what, extra);
            return true;
        });
    }

    private TextView text(Context c, String s, int gravity) {
        TextView t = new TextView(c);
        t.setText(s);
        addView(t, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return t;
    }

    public void setLive(boolean live) { this.live = live; }

    public SuperPlayer setNetChangeListener(boolean enabled) { netChange = enabled; return this; }

    public SuperPlayer setOnNetChangeListener(OnNetChangeListener l) { netChangeListener = l; return this; }

    public SuperPlayer onPrepared(OnPreparedListener l) { preparedListener = l; return this; }

    public SuperPlayer onComplete(Runnable r) { completeListener = r; return this; }

    public SuperPlayer onInfo(OnInfoListener l) { infoListener = l; return this; }

    public SuperPlayer onError(OnErrorListener l) { errorListener = l; return this; }

    public SuperPlayer setTitle(String s) { title.setText(s); title.setVisibility(VISIBLE); return this; }

    public void setScaleType(String scaleType) { this.scaleType = scaleType; }

    public SuperPlayer setPlayerWH(int w, int h) {
        if (w > 0 || h > 0) {
            ViewGroup.LayoutParams lp = video.getLayoutParams();
            if (w > 0) lp.width = w;
            if (h > 0) lp.height = h;
            video.setLayoutParams(lp);
        }
        return this;
    }

    public void setBuyStrContent() { buy.setText("试看结束，开通VIP观看完整视频"); }

    public void setOnPlayStateListener(OnPlayStateListener l) { stateListener = l; }

    /** Sets the URI and starts it, unless the preview is over (then the buy text stays shown). */
    public void playSwitch(String url) {
        this.url = url;
        if (url != null) video.setVideoURI(Uri.parse(url));
        if (previewOver) {
            buy.setVisibility(VISIBLE);
            return;
        }
        video.start();
        startPolling();
    }

    public void togOrientationPortrit() { }

    public void onResume() { }

    /** When enabled and not canWatchAll, playback stops at the given second. */
    public void setSkipSeting(boolean enabled, boolean canWatchAll, int seconds) {
        if (enabled && !canWatchAll) {
            limitMs = seconds * 1000;
            startPolling();
        } else {
            limitMs = -1;
            previewOver = false;
            buy.setVisibility(GONE);
            handler.removeCallbacks(poll);
        }
    }

    private void startPolling() {
        handler.removeCallbacks(poll);
        if (url != null && limitMs >= 0 && !previewOver) handler.postDelayed(poll, 200);
    }

    private void checkPreview() {
        if (url == null || limitMs < 0 || previewOver) return;
        if (video.getCurrentPosition() >= limitMs) {
            video.pause();
            previewOver = true;
            buy.setVisibility(VISIBLE);
            if (stateListener != null) stateListener.playOver();
        } else {
            handler.postDelayed(poll, 200);
        }
    }

    public void release() { stop(); }

    public void onDestroy() { stop(); }

    private void stop() {
        video.stopPlayback();
        handler.removeCallbacks(poll);
    }

    public boolean isPreviewOver() { return previewOver; }

    public TextView getBuyView() { return buy; }

    public VideoView getVideoView() { return video; }

    public TextView getShareView() { return share; }

    public TextView getBackView() { return back; }
}
