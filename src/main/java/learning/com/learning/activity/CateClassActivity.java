/*
 * Lists the chapters of one subject as a paginated pull-to-refresh list and opens a chapter in
 * LearningActivity when its row is tapped. onCreate reads the title, subject_id and intro from the
 * Intent, then initview wires the views and adapter and initdata starts the first page load. Three
 * loaders share the page and totalPage fields and post the same JSON body to one endpoint:
 * initCateClass, the pull-down refresh and load-more. The first two reset to page 1 and replace
 * the adapter rows, while load-more advances one page and appends. Two buttons build links from
 * the application's OptionVo: one opens a download page and the other copies a link to the
 * clipboard.
 */
package learning.com.learning.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import learning.com.learning.DemoApplication;
import learning.com.learning.R;
import learning.com.learning.adapter.CateClassAdapterViewAdapter;
import learning.com.learning.bean.CateClass;
import learning.com.learning.bean.MemberVo;
import learning.com.learning.bean.OptionVo;
import learning.com.learning.common.BaseActivity;
import learning.com.learning.http.OkHttpManager;
import learning.com.learning.util.KaiXinLog;
import learning.com.learning.util.ProgressDialog;
import learning.com.learning.util.StringUtils;
import learning.com.learning.view.TitleBarView;

public class CateClassActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        BGAOnItemChildClickListener, BGAOnItemChildLongClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Holds CateClass.CateClassVo rows; its child-click events come back to onItemChildClick.
     */
    private CateClassAdapterViewAdapter mAdapter;
    private BGARefreshLayout mRefreshLayout;
    private ListView mDataLv;
    private ProgressDialog mProgressDialog;
    /**
     * Set in initdata and read by onClick to put the username into both links.
     */
    private MemberVo mMemberVo;
    private String title;
    private String subject_id;
    private TextView class2title;
    private ClipboardManager myClipboard;
    /**
     * Intro text shown in class2title; it comes from the Intent, or from the OptionVo outline
     * notice when the Intent has none.
     */
    private String class_introduce;
    /**
     * Application-wide options; when null, the download button is hidden and the intro fallback is
     * skipped.
     */
    private OptionVo mOptionVo;
    private LinearLayout liner_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBarColor(R.color.style_color);
        setContentView(R.layout.cateclass_activity);
        // Read before the Intent extras so it can supply the fallback intro below.
        mOptionVo = DemoApplication.getInstance().getmOptionVo();
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        title = getIntent().getStringExtra("title");
        subject_id = getIntent().getStringExtra("subject_id");
        class_introduce = getIntent().getStringExtra("class_introduce");
        try {
            // Only an empty or missing class_introduce is replaced; a non-empty one passed by the
            // caller is kept.
            if (StringUtils.isEmpty(class_introduce)&&mOptionVo!=null){
                class_introduce=mOptionVo.getOutlineNotice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // title feeds the title bar and subject_id every request, so both are required. The return
        // is needed because finish() does not stop onCreate, and the views would otherwise be set
        // up for a closing screen.
        if (StringUtils.isEmpty(title) || StringUtils.isEmpty(subject_id)) {
            KaiXinLog.e(getClass(), "传入参数不能为空！");
            finish();
            return;
        }
        mProgressDialog = ProgressDialog.createDialog(mActivity);
        mProgressDialog.setMessage("...");
        // initview must run before initdata, which uses mRefreshLayout, mDataLv and class2title.
        initview();
        initdata();
    }

    private void initview() {
        mRefreshLayout = getViewByid(R.id.refreshLayout);
        mDataLv = getViewByid(R.id.data);
        class2title = getViewByid(R.id.class2title);
        liner_web = getViewByid(R.id.liner_web);
        // The copy-link button always gets a listener; the download button gets one only when the
        // server option enables it.
        getViewByid(R.id.web_gourl).setOnClickListener(this);
        try {
            // getOpenSubjectUrl() equal to 0 turns the download feature off, so the button is
            // removed (GONE) and never reaches onClick.
            if (mOptionVo == null || mOptionVo.getOpenSubjectUrl()==0){
                getViewByid(R.id.web_download).setVisibility(View.GONE);
            }else {
                getViewByid(R.id.web_download).setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TitleBarView mTitleBarView = getViewByid(R.id.titlebar);
        mTitleBarView.setMidText(title);
        mTitleBarView.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public boolean clickItem(int index, View view) {
                // Only the left image closes the screen; other title bar items do nothing here.
                if (index == TitleBarView.TYPE_LEFT_IMG) {
                    finish();
                }
                return false;
            }
        });

        mAdapter = new CateClassAdapterViewAdapter(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemChildLongClickListener(this);
        // The true flag enables loading more, which drives onBGARefreshLayoutBeginLoadingMore.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mApp, true));
        mDataLv.setAdapter(mAdapter);
    }

    private void initdata() {
        mMemberVo = MemberVo.getInstance();
        // With this delegate set, refresh and load-more gestures call the two BGARefreshLayout
        // methods below.
        mRefreshLayout.setDelegate(this);
        mDataLv.setOnItemClickListener(this);
        mDataLv.setOnItemLongClickListener(this);
        class2title.setText(class_introduce);
        initCateClass();
    }

    /**
     * Last page number requested, with 0 meaning none yet; shared by all three loaders.
     */
    private int page = 0;
    /**
     * Page count from the server; it stays 0 until a non-empty response arrives, and then
     * load-more stops at once.
     */
    private int totalPage = 0;

    private void initCateClass() {
        // Resetting and then pre-incrementing always sends page 1 and leaves page at 1.
        page = 0;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        jsonObject.put("subjectId", subject_id);
        jsonObject.put("page", ++page);
        // Parsing and adapter work from the callback are posted to the UI thread.
        OkHttpManager.getInstance().
                post2json(jsonObject.toJSONString(), "http://api.server.example:6087/Subject/getChapterPageData", new OkHttpManager.OkCallBack() {
                    @Override
                    public void onResponse(final String result2json) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject json = JSON.parseObject(result2json);
                                // The payload sits under the "data" key; its own data list holds
                                // the rows and pageTotal holds the page count.
                                CateClass cateclassvo = JSON.parseObject(json.getString("data"), CateClass.class);
                                // A null payload or an empty list returns early, leaving the
                                // adapter and totalPage unchanged.
                                if (cateclassvo == null || cateclassvo.getData().isEmpty()) {
                                    return;
                                }
                                totalPage = cateclassvo.getPageTotal();
                                mAdapter.setData(cateclassvo.getData());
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.web_download:
                try {
                    // The link is the download base URL plus username, subject_id and the current
                    // time in milliseconds as t0, so each tap yields a different URL. If mOptionVo
                    // is null, the exception is caught and the tap does nothing.
                    String url = mOptionVo.getDownSubjectRes() + "?username=" + mMemberVo.getUsername() + "&subject_id=" + subject_id+"&t0="+System.currentTimeMillis();
                    H5Activity.startActivity(mActivity, "课件下载", url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.web_gourl:
                try{
                    // The copied link uses the key subjectId, not the download link's subject_id,
                    // and carries no timestamp.
                    ClipData myClip = ClipData.newPlainText("text", mOptionVo.getCopyPcUrl() + "?username=" + mMemberVo.getUsername() + "&subjectId=" + subject_id);
                    myClipboard.setPrimaryClip(myClip);
                    showToastUi("复制链接成功，请前去浏览器粘贴");
                }catch (Exception e){
                    e.printStackTrace();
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
        int resid = childView.getId();
        // Only taps on the row's root view open the chapter.
        if (resid == R.id.root_cateclass_rela) {
            KaiXinLog.i(getClass(), "----进入播放页--->" + resid + "----resid-->" + R.id.root_cateclass_rela);
            CateClass.CateClassVo vo = mAdapter.getItem(position);
            String tagTitle = vo.getTagTitle();
            // Rows whose tagTitle is "1" are not opened.
            if ("1".equals(tagTitle)) {
                return;
            }
            // The next screen receives the chapter description as its title, plus its cate_id and
            // intro.
            Intent intent = new Intent(mActivity, LearningActivity.class);
            intent.putExtra("title", vo.getCateDesc());
            intent.putExtra("cate_id", vo.getCateId());
            intent.putExtra("class_introduce", vo.getIntro());
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Sends the same page-1 request as initCateClass, but the refresh indicator must be ended
        // on both success and failure.
        page = 0;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        jsonObject.put("subjectId", subject_id);
        jsonObject.put("page", ++page);
        OkHttpManager.getInstance().
                post2json(jsonObject.toJSONString(), "http://api.server.example:6087/Subject/getChapterPageData", new OkHttpManager.OkCallBack() {
                    @Override
                    public void onResponse(final String result2json) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Ended first so the indicator stops even when the response is
                                // empty and the method returns early.
                                mRefreshLayout.endRefreshing();
                                JSONObject json = JSON.parseObject(result2json);
                                CateClass cateclassvo = JSON.parseObject(json.getString("data"), CateClass.class);
                                if (cateclassvo == null || cateclassvo.getData().isEmpty()) {
                                    return;
                                }
                                totalPage = cateclassvo.getPageTotal();
                                mAdapter.setData(cateclassvo.getData());
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String err) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshLayout.endRefreshing();
                            }
                        });
                        showToastUi(code + "/" + err);
                    }
                });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // page > totalPage - 1 means page >= totalPage. With totalPage 3, page 3 stops and page 2
        // requests page 3. Returning false tells the layout that no load started.
        if (page > totalPage - 1) {
            mRefreshLayout.endLoadingMore();
            showToastUi("已加载全部");
            return false;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        jsonObject.put("subjectId", subject_id);
        jsonObject.put("page", ++page);
        OkHttpManager.getInstance().
                post2json(jsonObject.toJSONString(), "http://api.server.example:6087/Subject/getChapterPageData", new OkHttpManager.OkCallBack() {
                    @Override
                    public void onResponse(final String result2json) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshLayout.endLoadingMore();
                                JSONObject json = JSON.parseObject(result2json);
                                CateClass cateclassvo = JSON.parseObject(json.getString("data"), CateClass.class);
                                if (cateclassvo == null || cateclassvo.getData().isEmpty()) {
                                    return;
                                }
                                totalPage = cateclassvo.getPageTotal();
                                // Appends instead of replacing, so rows from earlier pages stay.
                                mAdapter.addMoreData(cateclassvo.getData());
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String err) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Undoes the increment so the next load-more asks for the same
                                // page again.
                                page--;
                                mRefreshLayout.endLoadingMore();
                            }
                        });
                        showToastUi(code + "/" + err);
                    }
                });
        // true signals that a request is in flight; endLoadingMore in either callback closes the
        // footer.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
