/*
 * Shows a paged list of movies that the user can pull to refresh or scroll to load more, and opens
 * PlayerActivity with the chosen item. Every load posts a JSON body holding the member token and a
 * 1-based page number to the same discovery URL through OkHttpManager. The first page replaces the
 * adapter's data and sets totalPage. Later pages are appended. The shared fields page and
 * totalPage decide when loading more stops, and views are only touched inside runOnUiThread
 * blocks.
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
import learning.com.learning.adapter.MovieAdapterViewAdapter;
import learning.com.learning.bean.MemberVo;
import learning.com.learning.bean.Movie;
import learning.com.learning.common.BaseActivity;
import learning.com.learning.constant.FXConstant;
import learning.com.learning.http.OkHttpManager;
import learning.com.learning.util.ProgressDialog;
import learning.com.learning.view.TitleBarView;

/**
 * @Description:发现
 */
public class MovieActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BGAOnItemChildClickListener, BGAOnItemChildLongClickListener, BGARefreshLayout.BGARefreshLayoutDelegate{
    private ProgressDialog mProgressDialog;
    private BGARefreshLayout mRefreshLayout;
    private ListView mDataLv;
    private MovieAdapterViewAdapter mAdapter;
    private MemberVo mMemberVo;
    /**
     * Number of the last page requested, counted from 1; it stays 0 until the first request. A
     * reload resets it to 0 and then pre-increments it, so page 1 is sent.
     */
    private int page= 0;
    /**
     * Page count taken from the server total at five items per page. It stays 0 until a first-page
     * response with data arrives, and while it is 0 the load-more check stops at once.
     */
    private int totalPage = 0;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBarColor(R.color.style_color);
		setContentView(R.layout.movie_activity);
        mProgressDialog = ProgressDialog.createDialog(mActivity);
        mProgressDialog.setMessage("...");
		// initview must run first, because initdata attaches the delegate and listeners to the
		// views that initview looks up.
		initview();
		initdata();
	}

	private void initview() {
        mRefreshLayout = getViewByid(R.id.refreshLayout);
        mDataLv = getViewByid(R.id.data);
        TitleBarView titlebar = getViewByid(R.id.titlebar);
        titlebar.setMidText("发现");
        titlebar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public boolean clickItem(int type, View view) {
                switch (type){
                    case TitleBarView.TYPE_LEFT_IMG://左侧按钮
                        finish();
                        break;
                }
                return false;
            }
        });
        mAdapter = new MovieAdapterViewAdapter(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemChildLongClickListener(this);
        // The true flag is passed to the refresh view holder so that the delegate's load-more
        // callback can fire as well as pull-to-refresh.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mApp, true));
        mDataLv.setAdapter(mAdapter);
	}

	private void initdata() {
        mMemberVo =MemberVo.getInstance();
        mRefreshLayout.setDelegate(this);
        mDataLv.setOnItemClickListener(this);
        mDataLv.setOnItemLongClickListener(this);
        initMovies();

    }

    private void initMovies() {
        // Resetting to 0 before the pre-increment makes the first request always ask for page 1.
        page = 0;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token",MemberVo.getInstance().getToken());
        jsonObject.put("page",++page);//0+1
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_DISCOVERY, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(final String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Movie movievo = JSON.parseObject(result2json, Movie.class);
                        // A null or empty response returns early, so the adapter keeps whatever it
                        // already shows and totalPage keeps its old value.
                        if(movievo == null || movievo.getData().isEmpty()){
                            return ;
                        }
                        int total = movievo.getTotal();
                        // Dividing by 5.f avoids integer division, so a partial last page still
                        // counts. For example, total 12 gives 2.4, which rounds up to totalPage 3.
                        totalPage = (int) Math.ceil(total/5.f);
                        mAdapter.setData(movievo.getData());
                    }
                });
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showToastUi(errorCode+"/"+errorMsg);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        int childViewId = childView.getId();
        // Only taps on the row's root view open the player. A null item from the adapter is
        // ignored.
        if(childViewId == R.id.root_movie_rela){
            Movie.MovieVo vo = mAdapter.getItem(position);
            if(vo == null){
                return ;
            }
            Intent intent = new Intent(mActivity, PlayerActivity.class);
            // The key "data" must match the key PlayerActivity reads with getSerializableExtra, or
            // the player will finish at once.
            intent.putExtra("data",vo);
            startActivity(intent);
        }
    }
    @Override
    public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
        return false;
    }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        page = 0;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token",MemberVo.getInstance().getToken());
        jsonObject.put("page",++page);//0+1
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_DISCOVERY, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(final String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh indicator is stopped before parsing, so it also ends when
                        // the response is empty and the list is left unchanged.
                        mRefreshLayout.endRefreshing();
                        Movie movievo = JSON.parseObject(result2json, Movie.class);
                        if(movievo == null || movievo.getData().isEmpty()){
                            return ;
                        }
                        int total = movievo.getTotal();
                        totalPage = (int) Math.ceil(total/5.f);
                        mAdapter.setData(movievo.getData());
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.endRefreshing();
                    }
                });
                showToastUi(errorCode+"/"+errorMsg);
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Loading stops once page reaches totalPage. With totalPage 3, after page 3 has loaded, 3
        // > 2 ends loading and shows a toast.
        if(page> totalPage -1){
            mRefreshLayout.endLoadingMore();
            showToastUi("已加载全部");
            return false;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token",MemberVo.getInstance().getToken());
        // page is advanced before the request is sent, so a failure must step it back to request
        // the same page again.
        jsonObject.put("page",++page);
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_DISCOVERY, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(final String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.endLoadingMore();
                        Movie movievo = JSON.parseObject(result2json, Movie.class);
                        if(movievo == null || movievo.getData().isEmpty()){
                            return ;
                        }
                        // Later pages are appended with addMoreData rather than setData, so rows
                        // already shown stay in place.
                        mAdapter.addMoreData(movievo.getData());
                    }
                });
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Steps page back on the UI thread, so the next scroll retries the page
                        // that failed.
                        page--;
                        mRefreshLayout.endLoadingMore();
                    }
                });
                showToastUi(errorCode+"/"+errorMsg);
            }
        });
        // Returning true tells the layout a load is in progress. endLoadingMore in both callbacks
        // clears it.
        return true;
    }
}
