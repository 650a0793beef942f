/*
 * Plays the movie item passed in the intent extra "data" and handles the purchase flow the player
 * can trigger. If the extra is missing, the activity finishes before the player is set up.
 * Otherwise onCreate configures listeners on SuperPlayer and then starts playback of the item's
 * URL. The player's onVIP callback posts an order request. A successful response starts the
 * payment SDK, and the payment result comes back through onActivityResult, which calls
 * setSkipSeting again with true in the slot that otherwise holds whether isfree is 0.
 */
package learning.com.learning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fuqianla.paysdk.FuQianLaPay;
import com.fuqianla.paysdk.bean.FuQianLaResult;

import java.util.ArrayList;
import java.util.List;

import learning.com.learning.R;
import learning.com.learning.bean.MemberVo;
import learning.com.learning.bean.Movie;
import learning.com.learning.common.BaseActivity;
import learning.com.learning.constant.FXConstant;
import learning.com.learning.http.OkHttpManager;
import learning.com.learning.util.KaiXinLog;
import learning.com.learning.util.ProgressDialog;
import learning.com.learning.util.ShareDialog;
import learning.superplayer.library.SuperPlayer;

/**
 * @Description:播放器
 */
public class PlayerActivity extends BaseActivity{
    private ProgressDialog mProgressDialog;
    /**
     * Item received from MovieActivity. It is read in onCreate and used by playback, skip
     * settings, sharing text and the order request.
     */
    private Movie.MovieVo mVo;
    private MemberVo mMemberVo;
    private SuperPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBarColor(R.color.transparent);
        setContentView(R.layout.player_activity);
        mProgressDialog = ProgressDialog.createDialog(mActivity);
        mProgressDialog.setMessage("提交订单");
        mVo = (Movie.MovieVo) getIntent().getSerializableExtra("data");
        // Finishing before initview leaves player null. The null checks in onResume and onDestroy
        // depend on this.
        if(mVo == null){
            finish();
            return;
        }
        initview();
        initdata();
        // initPlayer must come before setPlayerSetg, because it assigns player, which
        // setPlayerSetg uses straight away.
        initPlayer();
        setPlayerSetg();
    }

    private void initview() {
    }

    private void initdata() {
        mMemberVo =MemberVo.getInstance();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    private List<String> mData = new ArrayList<>();
    private void initPlayer() {
        player = findViewById(R.id.view_super_player);
        player.setLive(false);// 是否是直播
        player.setNetChangeListener(true)//设置网络判断监听
                .setOnNetChangeListener(new SuperPlayer.OnNetChangeListener() { //网络监听回调
                    @Override
                    public void onWifi() {
                    }

                    @Override
                    public void onMobile() {
                    }

                    @Override
                    public void onDisConnect() {
                    }

                    @Override
                    public void onNoAvailable() {
                    }
                })
                .onPrepared(new SuperPlayer.OnPreparedListener() { //播放准备完毕监听
                    @Override
                    public void onPrepared() {
                        KaiXinLog.i(getClass(),"player----onPrepared---");
                    }
                })
                .onComplete(new Runnable() {    //播放完毕监听
                    @Override
                    public void run() {
                        // When playback completes, the player is switched back to portrait
                        // orientation.
                        player.togOrientationPortrit();
                        KaiXinLog.i(getClass(),"player----onComplete---");
                    }
                })
                .onInfo(new SuperPlayer.OnInfoListener() { //播放各种状态监听
                    @Override
                    public void onInfo(int what, int extra) {
                        KaiXinLog.i(getClass(),"player----onInfo--what-"+what+"--extra--"+extra);
                    }
                })
                .onError(new SuperPlayer.OnErrorListener() { //播放错误监听
                    @Override
                    public void onError(int what, int extra) {
                    }
                })
                .setTitle(mVo.getTitle());//设置视频Title
        player.setScaleType("fitXY");
        player.setPlayerWH(0, player.getMeasuredHeight()).setBuyStrContent();
        //设置预览播放结束回调
        player.setOnPlayStateListener(new SuperPlayer.OnPlayStateListener() {
            @Override
            public void playOver() {
                KaiXinLog.i(getClass(),"player----playOver--");
                // When the player reports playOver, the same play URL is passed to playSwitch
                // again.
                player.playSwitch(mVo.getPlayUrl());
            }

            @Override
            public void setProgress(int progress) {
                KaiXinLog.i(getClass(),"player----setProgress--"+progress);
            }

            @Override
            public void setSecondaryProgress(int progress) {

            }
            @Override
            public void playTime(String startTime, String endTime) {
                KaiXinLog.i(getClass(),"player----playTime---startTime--"+startTime+"--endTime---"+endTime);
            }
            @Override
            public void share() {
                // The player's share action opens the share dialog defined below.
                shareWX();
            }
            @Override
            public void foolow() {

            }

            @Override
            public void touch() {

            }
            @Override
            public void danmuTag(boolean isTag) {

            }
            @Override
            public void sendMsg() {

            }
            @Override
            public void onVIP() {
                // The player's onVIP action starts the order and payment flow.
                commit2pay();
            }
            @Override
            public void back() {
                finish();
            }
        });
    }
    private void shareWX() {
        // Both dialog choices send the same title, invitation text built from the member's
        // nickname, and link. One goes to shareWX and the other to shareMoment.
        ShareDialog.showDialog(mActivity, new ShareDialog.ShareCallBack() {
            @Override
            public void wx() {
                shareWX("软件学院",mMemberVo.getNickname()+"邀请你一起去学习IT课程","https://app.example/share",null);
            }

            @Override
            public void moment() {
                shareMoment("软件学院",mMemberVo.getNickname()+"邀请你一起去学习IT课程","https://app.example/share",null);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        //重新获取焦点
        if(player!= null) {
            player.onResume();
        }
        if(player != null){
            // The skip setting is applied here on each resume as well as in setPlayerSetg, so
            // onResume sets it again from isfree after onCreate.
            player.setSkipSeting(true,mVo.getIsfree()==0,10);
        }
    }
    @Override
    protected void onDestroy() {
        // 未传入视频时播放器未初始化
        if (player != null) {
            // release is called before the player's own onDestroy, and both run before
            // super.onDestroy.
            player.release();
            player.onDestroy();
        }
        super.onDestroy();
    }
    private void setPlayerSetg() {
        // The middle argument is true only when the item's isfree equals 0. This call also reaches
        // the player before playSwitch starts the URL.
        player.setSkipSeting(true,mVo.getIsfree()==0,10);
        //设置播放视频的地址
        player.playSwitch(mVo.getPlayUrl());
        //设置播放视频的Title
        player.setTitle(mVo.getTitle());
    }
    private void commit2pay() {
        if (mVo == null) {
            showToastUi("服务器维护中,暂时无法支付！");
            return;
        }
        // The dialog shown here is cancelled in both the response and failure callbacks.
        mProgressDialog.show();
        JSONObject jsonObject = new JSONObject();
        // The order body carries the token, channel "0", type 2 and the item's move_id.
        jsonObject.put("token", MemberVo.getInstance().getToken());
        jsonObject.put("channel", "0");
        jsonObject.put("type", 2);
        jsonObject.put("move_id", mVo.getMove_id());

        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_ORDER, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(final String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.cancle();
                        JSONObject jsonobject = JSON.parseObject(result2json);
                        // Only status 1 goes on to read the order fields from data and start
                        // payment. Any other status shows a toast.
                        if (jsonobject.getInteger("status") == 1) {
                            try {
                                JSONObject data_jsonobject = jsonobject.getJSONObject("data");
                                String order_no = data_jsonobject.getString("order_no");
                                double money = data_jsonobject.getDouble("money");
                                String subject = data_jsonobject.getString("subject");
                                String body = data_jsonobject.getString("body");
                                String notify_url = data_jsonobject.getString("notify_url");

                                //调用支付
                                FuQianLaPay fuQianLaPay = new FuQianLaPay.Builder(mActivity)
                                        .model(1)
                                        .orderID(order_no)
                                        .amount(money)
                                        .subject(subject)
                                        .body(body)
                                        .notifyUrl(notify_url)
                                        .build();
                                //channelId
                                fuQianLaPay.startPay("wx_pay_app");

                            } catch (Exception e) {
                                // Any exception from reading the order fields or building and
                                // starting the payment ends up here and is shown with its message.
                                e.printStackTrace();
                                showToastUi("服务器出错了,请稍后再试！" + e.getMessage());
                                KaiXinLog.e(getClass(), "服务器出错了,请稍后再试！" + e.getMessage());
                            }
                        } else {
                            // The dialog has already been cancelled above, so this branch only
                            // informs the user.
                            showToastUi("服务器开小差了,请稍后再试！");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The toast is called straight from the callback, while cancelling the dialog is
                // posted to the UI thread.
                showToastUi(errorCode + "/" + errorMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.cancle();
                    }
                });
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request and result code pair with a non-null intent is read as a payment
        // result. Everything else just goes to super.
        if (requestCode == 4017 && resultCode == 1987) {
            if (data != null) {
                //支付回调
                FuQianLaResult result = data.getParcelableExtra("pay_result");
                try {
                    // The player's skip setting changes only when payCode equals this string. An
                    // exception, such as one from a missing pay_result, is caught and only
                    // printed.
                    if ("9000".equals(result.payCode)) {
                        if (player != null) {
                            player.setSkipSeting(true, true, 10);
                        }
                    }
                    KaiXinLog.i(getClass(), "-----onActivityResult购买视频------>" + result.payCode + result.payMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // super is called for every result, including the payment case handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
