/*
 * Shows the comments of one cate id, taken from the "cateid" Intent extra, as a paginated
 * pull-to-refresh list and lets the user post a new comment. The comment button opens
 * InputTextCommentDialog, whose sent text goes to pushCommont; on success, pushCommont resets page
 * and reloads through initComment. The initial load, refresh and load-more share page and
 * totalPage and post to the same comment endpoint. The first two replace the adapter rows, while
 * load-more appends. The nocontent view is shown whenever there is nothing to list.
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
import learning.com.learning.adapter.CommentAdapterViewAdapter;
import learning.com.learning.bean.Comment;
import learning.com.learning.bean.MemberVo;
import learning.com.learning.common.BaseActivity;
import learning.com.learning.http.OkHttpManager;
import learning.com.learning.util.InputTextCommentDialog;
import learning.com.learning.util.ProgressDialog;
import learning.com.learning.util.StringUtils;
import learning.com.learning.view.TitleBarView;

public class CommentActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        BGAOnItemChildClickListener, BGAOnItemChildLongClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private CommentAdapterViewAdapter mAdapter;
    private BGARefreshLayout mRefreshLayout;
    private ListView mDataLv;
    private ProgressDialog mProgressDialog;
    /**
     * Empty-state view; each loader toggles it according to whether rows are present.
     */
    private TextView nocontent;
    private InputTextCommentDialog mInputTextMsgDialog;
    /**
     * Required cate id; without it, onCreate finishes the activity before any view is set up.
     */
    private String mCateid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBarColor(R.color.style_color);
        setContentView(R.layout.comment_activity);
        mCateid = getIntent().getStringExtra("cateid");
        // The return keeps initview and initdata from running after finish().
        if (StringUtils.isEmpty(mCateid)) {
            finish();
            return;
        }
        mProgressDialog = ProgressDialog.createDialog(mActivity);
        mProgressDialog.setMessage("...");
        initview();
        initdata();
    }

    private void initview() {
        getViewByid(R.id.comment).setOnClickListener(this);
        mRefreshLayout = getViewByid(R.id.refreshLayout);
        nocontent = getViewByid(R.id.nocontent);
        mDataLv = getViewByid(R.id.data);

        TitleBarView mTitleBarView = getViewByid(R.id.titlebar);
        mTitleBarView.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public boolean clickItem(int index, View view) {
                if (index == TitleBarView.TYPE_LEFT_IMG) {
                    finish();
                }
                return false;
            }
        });

        mAdapter = new CommentAdapterViewAdapter(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemChildLongClickListener(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mApp, true));
        mDataLv.setAdapter(mAdapter);
    }

    private void initdata() {
        mRefreshLayout.setDelegate(this);
        mDataLv.setOnItemClickListener(this);
        mDataLv.setOnItemLongClickListener(this);
        // The first page is requested before the dialog exists; the dialog is only needed once the
        // comment button is tapped.
        initComment();
        // The dialog receives the cate id, and its sendText callback hands the typed text to
        // pushCommont.
        mInputTextMsgDialog = new InputTextCommentDialog(R.style.inputdialog, mActivity, mCateid);
        mInputTextMsgDialog.setOncallbacklistener(new InputTextCommentDialog.OnCallBackListener() {
            @Override
            public void sendText(String msg) {
                pushCommont(msg);
            }
        });
    }

    /**
     * 提交评论
     */
    private void pushCommont(String msg) {
        // The request body carries token, cate_id and the comment text.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        jsonObject.put("cate_id", mCateid);
        jsonObject.put("content", msg);
        // 编辑评论
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), "http://api.server.example:6087/editCommon", new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result2json) {
                JSONObject json = JSON.parseObject(result2json);
                // Status 1 means success. page is then set to 0 so initComment requests page 1
                // again and replaces the list with fresh data.
                if (json.getInteger("status") == 1) {
                    showToastUi("发布成功");
                    page = 0;
                    initComment();
                } else {
                    showToastUi("发布失败");
                }
            }

            @Override
            public void onFailure(int code, String err) {
                showToastUi(code + "/" + err);
            }
        });
    }

    /**
     * Last page number requested. initComment increments it before sending, so callers reset it to
     * 0 first to get page 1.
     */
    private int page = 0;
    /**
     * Page count derived from the total on page-1 loads; load-more responses do not change it.
     */
    private int totalPage = 0;

    private void initComment() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        jsonObject.put("cate_id", mCateid);
        // With page at 0, this sends 1 and leaves page at 1.
        jsonObject.put("page", ++page);
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), "http://api.server.example:6087/comment", new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Here the whole response body maps to Comment; getData holds the rows and
                        // getTotal the overall count.
                        Comment commentvo = JSON.parseObject(result2json, Comment.class);
                        // On an empty result, earlier rows stay in the adapter but nocontent is
                        // shown.
                        if (commentvo == null || commentvo.getData().isEmpty()) {
                            nocontent.setVisibility(View.VISIBLE);
                            return;
                        }
                        int total = commentvo.getTotal();
                        // Uses ten comments per page: a total of 25 gives 25/10F = 2.5, rounded up
                        // to 3 pages; a total of 20 gives exactly 2.
                        totalPage = (int) Math.ceil(total / 10F);
                        mAdapter.setData(commentvo.getData());
                        nocontent.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(int code, String err) {
                showToastUi(code + "/" + err);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nocontent.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comment:
                if (mInputTextMsgDialog != null){
                    mInputTextMsgDialog.show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        return false;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {

    }

    @Override
    public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mRefreshLayout.endRefreshing();
        // Reset so that ++page below sends page 1.
        page = 0;
        // 刷新数据，重置page置为0
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        jsonObject.put("cate_id", mCateid);
        jsonObject.put("page", ++page);
        // 获取评论数据
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), "http://api.server.example:6087/comment", new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.endRefreshing();
                        Comment commentvo = JSON.parseObject(result2json, Comment.class);
                        if (commentvo == null || commentvo.getData().isEmpty()) {
                            // Unlike the initial load, a refresh with no rows also clears the
                            // adapter so old comments disappear.
                            mAdapter.clear();
                            nocontent.setVisibility(View.VISIBLE);
                            return;
                        }
                        int total = commentvo.getTotal();
                        totalPage = (int) Math.ceil(total / 10F);
                        mAdapter.setData(commentvo.getData());
                        nocontent.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(int code, String err) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.endRefreshing();
                        nocontent.setVisibility(View.VISIBLE);
                    }
                });
                showToastUi(code + "/" + err);
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        mRefreshLayout.endLoadingMore();
        // Stops when page >= totalPage. For example, with 25 comments (3 pages) and page 3, it
        // shows a toast and returns false, so no request starts.
        if (page > totalPage - 1) {
            mRefreshLayout.endLoadingMore();
            showToastUi("已加载全部");
            return false;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        jsonObject.put("cate_id", mCateid);
        jsonObject.put("page", ++page);
        // 获取评论数据
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), "http://api.server.example:6087/comment", new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.endLoadingMore();
                        Comment commentvo = JSON.parseObject(result2json, Comment.class);
                        if (commentvo == null || commentvo.getData().isEmpty()) {
                            // On an empty page, nocontent reflects whether earlier rows exist, so
                            // a list that already has rows stays visible.
                            nocontent.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                            return;
                        }
                        mAdapter.addMoreData(commentvo.getData());
                        nocontent.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(int code, String err) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rolls the page back so a retry asks for the same page.
                        page--;
                        mRefreshLayout.endLoadingMore();
                        nocontent.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
                showToastUi(code + "/" + err);
            }
        });
        // true tells the layout a load is running; endLoadingMore in the callbacks finishes it.
        return true;
    }
}
