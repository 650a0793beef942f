/*
 * Shows the course list returned by the subject endpoint and opens a course's category screen when
 * its row is tapped. initSubClass posts the token with a fixed pageNum of 50, parses the nested
 * data object, records pageTotal and fills the adapter. A row opens CateClassActivity only when
 * its finish flag is "1"; otherwise a toast says the course is being updated. Pull-to-refresh and
 * load-more both end their animations at once without sending a request, and finish sets result
 * code 1 before closing.
 */
package learning.com.learning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import learning.com.learning.R;
import learning.com.learning.adapter.SubjectAdapterViewAdapter;
import learning.com.learning.bean.MemberVo;
import learning.com.learning.bean.Subject;
import learning.com.learning.common.BaseActivity;
import learning.com.learning.constant.FXConstant;
import learning.com.learning.http.OkHttpManager;
import learning.com.learning.util.ProgressDialog;
import learning.com.learning.view.TitleBarView;

/**
 *描述：课程列表
 */
public class SubjectActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BGAOnItemChildClickListener, BGAOnItemChildLongClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    private ListView mDataLv;
    private SubjectAdapterViewAdapter mAdapter;
    private MemberVo mMemberVo;
    private ProgressDialog mProgressDialog;
    private int page=0;
    private int totalPage=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBarColor(R.color.style_color);
        setContentView(R.layout.subject_activity);
        mProgressDialog = ProgressDialog.createDialog(mActivity);
        mProgressDialog.setMessage("...");
        initview();
        // initview must run first so the adapter and views exist when initdata wires listeners and
        // loads the list.
        initdata();
    }

    private void initview() {
        mRefreshLayout = getViewByid(R.id.refreshLayout);
        mDataLv = getViewByid(R.id.data);
        TitleBarView titlebar = getViewByid(R.id.titlebar);
        titlebar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public boolean clickItem(int type, View view) {
                if (type == TitleBarView.TYPE_LEFT_IMG) {
                    finish();
                }
                return false;
            }
        });
        mAdapter = new SubjectAdapterViewAdapter(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemChildLongClickListener(this);
        // The false flag turns off the layout's load-more view.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mApp, false));
        mDataLv.setAdapter(mAdapter);
    }

    private void initdata() {
        mMemberVo = MemberVo.getInstance();
        mRefreshLayout.setDelegate(this);
        mDataLv.setOnItemClickListener(this);
        mDataLv.setOnItemLongClickListener(this);
        initSubClass();
    }

    @Override
    public void finish() {
        // Result code 1 is set on every close that goes through finish, including the title bar's
        // back image, whose handler calls finish.
        setResult(1);
        super.finish();
    }

    /**
     * 获取所有的分类
     */
    private void initSubClass() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        // pageNum is sent as the fixed value 50 on every call.
        jsonObject.put("pageNum", 50);
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_SUBJECT, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject=JSON.parseObject(result2json);
                        // The list sits one level deeper than in the other screens, so the data
                        // field is taken as a string and parsed again as Subject.
                        Subject subjectVo = JSON.parseObject(jsonObject.getString("data"), Subject.class);
                        if (subjectVo != null && !subjectVo.getData().isEmpty()) {
                            // totalPage is only updated when the returned list is non-empty;
                            // otherwise it keeps its previous value.
                            totalPage=subjectVo.getPageTotal();
                            mAdapter.setData(subjectVo.getData());
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failure only shows "code/message"; the list is left unchanged.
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
        // Only the row's root view reacts. The finish flag is compared as the string "1", so null
        // or any other value falls through to the toast; otherwise the row's description, subject
        // id and intro are passed to CateClassActivity as title, subject_id and class_introduce.
        if (childView.getId() == R.id.root_subject_rela) {
            Subject.SubjectVo vo = mAdapter.getItem(position);
            String state = vo.getFinish();
            if("1".equals(state)){
                Intent intent = new Intent(mActivity, CateClassActivity.class);
                intent.putExtra("title", vo.getSubDesc());
                intent.putExtra("subject_id", vo.getSubject_id());
                intent.putExtra("class_introduce",vo.getIntro());
                startActivity(intent);
            }else{
                showToastUi("课程正在更新中！");
            }

        }
    }

    @Override
    public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
        return false;
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Ends immediately without reloading, so the list is only fetched once, from initdata in
        // onCreate.
        mRefreshLayout.endRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Ends the load-more state as soon as it begins; no further page is requested here.
        mRefreshLayout.endLoadingMore();
        return true;
    }
}
