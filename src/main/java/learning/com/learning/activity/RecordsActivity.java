/*
 * Lists the user's recharge records fetched from the server and shows a placeholder text when
 * there are none. onCreate lays out the views, then initdata wires the listeners and calls
 * getRecordsInfo, which posts the session token to the record endpoint. Pull-to-refresh sends the
 * same request and also ends the refresh animation. Both responses replace the adapter data and
 * toggle the nocontent view inside runOnUiThread, while the item click and long-click callbacks
 * take no action.
 */
package learning.com.learning.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import learning.com.learning.R;
import learning.com.learning.adapter.RecordsAdapterViewAdapter;
import learning.com.learning.bean.MemberVo;
import learning.com.learning.bean.Records;
import learning.com.learning.common.BaseActivity;
import learning.com.learning.constant.FXConstant;
import learning.com.learning.http.OkHttpManager;
import learning.com.learning.util.ProgressDialog;
import learning.com.learning.view.TitleBarView;

/**
 *描述：充值记录
 */
public class RecordsActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BGAOnItemChildClickListener, BGAOnItemChildLongClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    private ListView mDataLv;
    private RecordsAdapterViewAdapter mAdapter;
    private MemberVo mMemberVo;
    private ProgressDialog mProgressDialog;
    /**
     * Placeholder text shown when the server returns no records and hidden once the list has
     * entries.
     */
    private TextView nocontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBarColor(R.color.style_color);
        setContentView(R.layout.records_activity);
        mProgressDialog = ProgressDialog.createDialog(mActivity);
        mProgressDialog.setMessage("提交订单");
        // initview must come first so the adapter and views exist before initdata wires listeners
        // and starts the first request.
        initview();
        initdata();
    }

    private void initview() {
        mRefreshLayout = getViewByid(R.id.refreshLayout);
        mDataLv = getViewByid(R.id.data);
        nocontent = getViewByid(R.id.nocontent);
        TitleBarView titlebar = getViewByid(R.id.titlebar);
        titlebar.setRightText("购买记录");
        titlebar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public boolean clickItem(int type, View view) {
                if (type == TitleBarView.TYPE_LEFT_IMG) {
                    finish();
                }
                return false;
            }
        });
        mAdapter = new RecordsAdapterViewAdapter(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemChildLongClickListener(this);
        // The false flag turns off the load-more view; onBGARefreshLayoutBeginLoadingMore also
        // declines it.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mApp, false));
        mDataLv.setAdapter(mAdapter);
    }

    private void initdata() {
        mMemberVo = MemberVo.getInstance();
        mRefreshLayout.setDelegate(this);
        mDataLv.setOnItemClickListener(this);
        mDataLv.setOnItemLongClickListener(this);
        getRecordsInfo();
    }

    /**
     * 获取充值记录
     */
    private void getRecordsInfo() {
        // Posts only the session token. On a non-empty list the adapter data is replaced and the
        // placeholder hidden; a null parse result or an empty list shows the placeholder and does
        // not change the adapter data.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_RECHARGE_RECORD, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Records recordsvo = JSON.parseObject(result2json, Records.class);
                        if (recordsvo != null && !recordsvo.getData().isEmpty()) {
                            mAdapter.setData(recordsvo.getData());
                            nocontent.setVisibility(View.GONE);
                        } else {
                            nocontent.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failure only shows "code/message" as a toast; the list and placeholder stay as
                // they were.
                showToastUi(errorCode + "/" + errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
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

    }

    @Override
    public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
        return false;
    }


    /**
     * Same request and result handling as getRecordsInfo, with the refresh animation ended on both
     * success and failure.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_RECHARGE_RECORD, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ended before parsing so the header stops even when no records come back.
                        mRefreshLayout.endRefreshing();
                        Records recordsvo = JSON.parseObject(result2json, Records.class);
                        if (recordsvo != null && !recordsvo.getData().isEmpty()) {
                            mAdapter.setData(recordsvo.getData());
                            nocontent.setVisibility(View.GONE);
                        } else {
                            nocontent.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The failure path ends the refresh too, otherwise the header would stay in its
                // refreshing state.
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
        // Returning false declines load-more, so records are only reloaded by pull-to-refresh.
        return false;
    }
}
