/*
 * Lists the lessons of one chapter page by page and opens a tapped lesson in H5Activity. onCreate
 * checks the title and cate_id extras, sets up the title bar, the intro text and the refresh
 * layout, then loads page 1. Pull-to-refresh reloads page 1, and load-more asks for the next page
 * until pageTotal is reached; page and totalPage are shared by loadPage and that check. Tapping a
 * row first asks the server for the lesson's url and then opens it.
 */
package learning.com.learning.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import learning.com.learning.DemoApplication;
import learning.com.learning.R;
import learning.com.learning.adapter.LearningAdapterViewAdapter;
import learning.com.learning.bean.Learn;
import learning.com.learning.bean.MemberVo;
import learning.com.learning.bean.OptionVo;
import learning.com.learning.common.BaseActivity;
import learning.com.learning.constant.FXConstant;
import learning.com.learning.http.OkHttpManager;
import learning.com.learning.util.KaiXinLog;
import learning.com.learning.util.StringUtils;
import learning.com.learning.view.TitleBarView;

/**
 * 描述：一个章节的课时列表
 */
public class LearningActivity extends BaseActivity implements BGAOnItemChildClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private LearningAdapterViewAdapter mAdapter;
    private BGARefreshLayout mRefreshLayout;
    private String cate_id;
    /**
     * The last page requested; 1-based once loading starts, and stepped back when a load-more
     * request fails.
     */
    private int page = 0;
    /**
     * Taken from the last non-empty answer; it stays 0 until then, which makes load-more stop at
     * once.
     */
    private int totalPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBarColor(R.color.style_color);
        setContentView(R.layout.learning_activity);
        String title = getIntent().getStringExtra("title");
        cate_id = getIntent().getStringExtra("cate_id");
        String class_introduce = getIntent().getStringExtra("class_introduce");
        OptionVo mOptionVo = DemoApplication.getInstance().getmOptionVo();
        // The chapter's own intro wins; the configured chapter notice is used only when the extra
        // is empty.
        if (StringUtils.isEmpty(class_introduce) && mOptionVo != null) {
            class_introduce = mOptionVo.getChapterNotice();
        }
        // Checked after the fallback; an empty intro is allowed, but a missing title or cate_id
        // closes the screen.
        if (StringUtils.isEmpty(title) || StringUtils.isEmpty(cate_id)) {
            KaiXinLog.e(getClass(), "传入参数不能为空！");
            finish();
            return;
        }
        TitleBarView mTitleBarView = getViewByid(R.id.titlebar);
        mTitleBarView.setMidText(title);
        mTitleBarView.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public boolean clickItem(int index, View view) {
                // Only the left image closes the screen.
                if (index == TitleBarView.TYPE_LEFT_IMG) {
                    finish();
                }
                return false;
            }
        });
        ((TextView) getViewByid(R.id.class2title)).setText(class_introduce);
        mRefreshLayout = getViewByid(R.id.refreshLayout);
        ListView mDataLv = getViewByid(R.id.data);
        mAdapter = new LearningAdapterViewAdapter(this);
        mAdapter.setOnItemChildClickListener(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mApp, true));
        mRefreshLayout.setDelegate(this);
        mDataLv.setAdapter(mAdapter);
        loadPage(false);
    }

    /**
     * Loads the first page, or with more the next one, of the chapter's lessons.
     */
    private void loadPage(final boolean more) {
        // more=false starts over: after three pages, a pull-to-refresh asks for page 1 again and
        // replaces the list.
        page = more ? page + 1 : 1;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        jsonObject.put("cate_id", cate_id);
        jsonObject.put("page", page);
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_DETAILCLASS, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(final String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both spinners end before parsing, so they stop even when the answer
                        // holds no lessons.
                        endLoading();
                        Learn learn = JSON.parseObject(JSON.parseObject(result2json).getString("data"), Learn.class);
                        // An empty or missing list leaves the screen and totalPage unchanged.
                        if (learn == null || learn.getData() == null || learn.getData().isEmpty()) {
                            return;
                        }
                        totalPage = learn.getPageTotal();
                        if (more) {
                            mAdapter.addMoreData(learn.getData());
                        } else {
                            mAdapter.setData(learn.getData());
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String err) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stepping back means the next load-more asks for the same page again.
                        if (more) {
                            page--;
                        }
                        endLoading();
                    }
                });
                showToastUi(code + "/" + err);
            }
        });
    }

    private void endLoading() {
        // Both are ended because the same callbacks serve refresh and load-more.
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // Only taps on the row's root view open a lesson.
        if (childView.getId() != R.id.root_learning_rela) {
            return;
        }
        final Learn.LearnVo vo = mAdapter.getItem(position);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        jsonObject.put("id", vo.getId());
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_CHECKURL, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(final String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The answer's data is the lesson's url; H5Activity logs and opens nothing
                        // when it is empty.
                        H5Activity.startActivity(mActivity, vo.getCateName(), JSON.parseObject(result2json).getString("data"));
                    }
                });
            }

            @Override
            public void onFailure(int code, String err) {
                showToastUi(code + "/" + err);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadPage(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With totalPage 3, load-more runs while page is 1 or 2 and stops once page reaches 3; the
        // load-more state is ended here and false reports that nothing was started.
        if (page > totalPage - 1) {
            mRefreshLayout.endLoadingMore();
            showToastUi("已加载全部");
            return false;
        }
        loadPage(true);
        return true;
    }
}
