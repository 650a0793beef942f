/*
 * Shows a grid of recharge rules fetched from the server, lets the user pick one, and turns that
 * pick into a server-side order that is passed to a payment SDK. onCreate builds the views, then
 * initdata wires the listeners and posts the session token to the rule endpoint; pull-to-refresh
 * sends the same request again. Tapping a grid cell stores the chosen rule in mReulvo and moves
 * the highlight off the previous cell, and the pay button then posts the token and that rule's id
 * to the order endpoint. Network callbacks wrap their view, dialog and adapter work in
 * runOnUiThread, and a pay_result extra is read and logged in onActivityResult.
 */
package learning.com.learning.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fuqianla.paysdk.FuQianLaPay;
import com.fuqianla.paysdk.bean.FuQianLaResult;

import learning.com.learning.DemoApplication;
import learning.com.learning.R;
import learning.com.learning.adapter.ReulAdapterViewAdapter;
import learning.com.learning.bean.MemberVo;
import learning.com.learning.bean.OptionVo;
import learning.com.learning.bean.Reul;
import learning.com.learning.common.BaseActivity;
import learning.com.learning.constant.FXConstant;
import learning.com.learning.http.OkHttpManager;
import learning.com.learning.util.AppUtils;
import learning.com.learning.util.KaiXinLog;
import learning.com.learning.util.ProgressDialog;
import learning.com.learning.view.TitleBarView;

/**
 *描述：充值界面
 */
public class RechargeActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BGAOnItemChildClickListener, BGAOnItemChildLongClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    private GridView mDataLv;
    private ReulAdapterViewAdapter mAdapter;
    private MemberVo mMemberVo;
    private Button pay;
    private TextView bill;
    /**
     * Options held by the application object; the base address of the purchase-history page comes
     * from here.
     */
    private OptionVo mOptionVo;
    private ProgressDialog mProgressDialog;
    /**
     * Rule currently selected in the grid. It stays null until a cell is tapped, and commit2pay
     * will not place an order while it is null.
     */
    private Reul.ReulVo mReulvo;
    /**
     * mLastView and pos remember the highlighted cell so the next tap can clear it; a pos of -1
     * means nothing has been picked yet.
     */
    private View mLastView;
    private int pos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBarColor(R.color.style_color);
        setContentView(R.layout.recharge_activity);
        // Read once from the application singleton; the purchase-history link is built from these
        // options when the title bar's right text is clicked.
        mOptionVo=DemoApplication.getInstance().getmOptionVo();
        // Created once and reused for every order submission; commit2pay shows it, and both of its
        // callbacks cancel it.
        mProgressDialog = ProgressDialog.createDialog(mActivity);
        mProgressDialog.setMessage("提交订单");
        // initview must run before initdata, because initdata attaches listeners to the views and
        // adapter that initview looks up and creates, and then starts the first rule request whose
        // response fills mAdapter.
        initview();
        initdata();
    }

    private void initview() {
        mRefreshLayout = getViewByid(R.id.refreshLayout);
        mDataLv = getViewByid(R.id.data);
        pay = getViewByid(R.id.pay);
        bill = getViewByid(R.id.bill);
        getViewByid(R.id.contact_us).setOnClickListener(this);
        TitleBarView titlebar = getViewByid(R.id.titlebar);
        titlebar.setRightText("购买记录");
        titlebar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public boolean clickItem(int type, View view) {
                if (type == TitleBarView.TYPE_LEFT_IMG) {
                    finish();
                } else if (type == TitleBarView.TYPE_RIGHT_TEXT) {
                    try {
                        // Builds the history address as the base URL plus username and a
                        // current-time t0 parameter, e.g. base?username=u1&t0=<millis>, so each
                        // click requests a different address. Any exception while building or
                        // opening it, such as a null option or member, is caught and only printed.
                        String url=mOptionVo.getBuyUrl()+"?username="+mMemberVo.getUsername() + "&t0=" + System.currentTimeMillis();
                        H5Activity.startActivity(mActivity,"购买记录",url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        mAdapter = new ReulAdapterViewAdapter(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemChildLongClickListener(this);
        // The false flag turns off the layout's load-more view, which matches
        // onBGARefreshLayoutBeginLoadingMore returning false.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mApp, false));
        mDataLv.setAdapter(mAdapter);
    }

    private void initdata() {
        // Member singleton kept for the title bar handler, which reads its username when the
        // history link is clicked.
        mMemberVo = MemberVo.getInstance();
        mRefreshLayout.setDelegate(this);
        mDataLv.setOnItemClickListener(this);
        mDataLv.setOnItemLongClickListener(this);
        pay.setOnClickListener(this);
        initRechargeRule();
    }

    /**
     * 得到规则
     */
    private void initRechargeRule() {
        // Posts only the session token as JSON. On success the adapter data is replaced with the
        // returned rules; a null parse result or an empty list leaves whatever the grid already
        // shows.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_RECHARGERULE, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Reul reulvo = JSON.parseObject(result2json, Reul.class);
                        if (reulvo != null && !reulvo.getData().isEmpty()) {
                            mAdapter.setData(reulvo.getData());
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failure only shows the error as "code/message"; the grid keeps its earlier
                // contents.
                showToastUi(errorCode + "/" + errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.contact_us:
                // The chat link is opened through the app's URI scheme only when its package is
                // installed; otherwise a toast says the app is missing instead of starting
                // ACTION_VIEW.
                if (AppUtils.isApplicationAvilible(mActivity, "com.tencent.mobileqq")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1")));
                } else {
                    showToastUi("本机未安装QQ应用");
                }
                break;
            case R.id.pay:
                commit2pay();
                break;
        }
    }

    private void commit2pay() {
        // Guards against ordering before any rule is chosen; mReulvo is only set in
        // onItemChildClick.
        if (mReulvo == null) {
            showToastUi("服务器维护中,暂时无法支付！");
            return;
        }
        // Shown before the request goes out so the user sees progress until onResponse or
        // onFailure cancels it.
        mProgressDialog.show();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        // The order request carries the token and the selected rule id; the server replies with
        // the trade number, amount, description and notify URL used below.
        jsonObject.put("ruleId", mReulvo.getRule_id());
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_ORDER, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.cancle();
                        JSONObject jsonobject = JSON.parseObject(result2json);
                        // A code of 0 means the order was created; any other code shows the
                        // server's msg field as a toast.
                        int code=jsonobject.getInteger("code");
                        if (code==0) {
                            // A missing field or an exception from the payment builder inside this
                            // block is caught, shown as a generic data-error toast, and logged
                            // with its message.
                            try {
                                JSONObject data_jsonobject = jsonobject.getJSONObject("data");
                                String order_no = data_jsonobject.getString("trade_no");
                                double money = data_jsonobject.getDouble("freeMoney");
                                String subject = data_jsonobject.getString("vipdesc");
                                String notify_url = data_jsonobject.getString("notifyUrl");
                                // Feeds the server-issued trade number, amount, description (used
                                // as both subject and body) and notify URL into the payment SDK
                                // builder.
                                FuQianLaPay pay = new FuQianLaPay.Builder(mActivity)
                                        .model(1)
                                        .orderID(order_no)
                                        .amount(money)
                                        .subject(subject)
                                        .body(subject)
                                        .notifyUrl(notify_url)
                                        .build();
                                // onActivityResult below is where a pay_result extra returned to
                                // this activity is read.
                                pay.startPay("wx_pay_app");
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToastUi("数据出错了,请稍后再试！");
                                KaiXinLog.e(getClass(), "数据出错了,请稍后再试！" + e.getMessage());
                            }
                        } else {
                            showToastUi(jsonobject.getString("msg"));
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The dialog is cancelled on failure as well, so it does not stay up after a
                // failed order request.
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
    public void onItemClick(AdapterView<?> parent, View childView, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // Only taps on a rule cell's root view count. The tapped cell gets the check mark and
        // pressed background, pay is enabled and the rule recorded; the previous cell is reset
        // only when one exists (pos != -1) and its position differs, so tapping the same cell
        // twice keeps it highlighted. Example: tap position 2, then 5; the first tap sets pos to
        // 2, the second hides the check on the view stored for 2 and sets pos to 5.
        if (childView.getId() == R.id.root_rule_rela) {
            pay.setEnabled(true);
            mReulvo = mAdapter.getItem(position);
            childView.findViewById(R.id.check).setVisibility(View.VISIBLE);
            childView.setBackgroundResource(R.drawable.recharge_bg_press);
            if (position != pos && pos != -1) {
                //如果是第一次点击，则不走这一步
                mLastView.findViewById(R.id.check).setVisibility(View.GONE);
                mLastView.setBackgroundResource(R.drawable.recharge_bg);
            }
            // Saved after the reset so the next tap clears this cell.
            mLastView = childView;
            pos = position;
        }

    }

    @Override
    public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
        return false;
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Same request as initRechargeRule, but both paths also end the refresh animation.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_RECHARGERULE, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ending the refresh before parsing stops the header even when the
                        // returned list is null or empty.
                        mRefreshLayout.endRefreshing();
                        Reul reulvo = JSON.parseObject(result2json, Reul.class);
                        if (reulvo != null && !reulvo.getData().isEmpty()) {
                            mAdapter.setData(reulvo.getData());
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.endRefreshing();
                    }
                });
                showToastUi(errorCode + "/" + errorMsg);
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more; only pull-to-refresh reloads the rules.
        return false;
    }

    /**
     * Acts only on the request and result code pair checked below with non-null data. The
     * pay_result parcel's code and message are logged, any exception while logging (such as a
     * missing extra) is printed, and super is called in every case afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //微信
        if (requestCode == 4017 && resultCode == 1987 && data != null) {
            // 支付结果
            FuQianLaResult result = data.getParcelableExtra("pay_result");
            try {
                KaiXinLog.i(getClass(), "-----onActivityResult------>" + result.payCode + result.payMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
