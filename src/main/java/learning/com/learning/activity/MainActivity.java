/*
 * Runs the app's home screen: a side drawer with the member's profile and menu buttons, an image
 * banner, a subject grid and a pull-to-refresh list of hot courses that can be searched and loaded
 * page by page. onCreate builds the views in initview, then waits for MemberVo.refreshUserInfo
 * before initdata sends the banner, subject and hot-course requests, each carrying the member
 * token. Every OkHttpManager callback moves to the UI thread with runOnUiThread before it touches
 * a view. The search button, pull-to-refresh and load-more all share the page and totalPage
 * counters and the same list adapter. onResume refreshes the profile and checks for a new build,
 * and a set of helpers shows message cards in a container that holds two at a time.
 */
package learning.com.learning.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import learning.com.learning.DemoApplication;
import learning.com.learning.R;
import learning.com.learning.adapter.GridAdapter;
import learning.com.learning.adapter.SwipeAdapterViewAdapter;
import learning.com.learning.bean.Banner;
import learning.com.learning.bean.CateClass;
import learning.com.learning.bean.MemberVo;
import learning.com.learning.bean.MsgVo;
import learning.com.learning.bean.OptionVo;
import learning.com.learning.bean.Subject;
import learning.com.learning.common.BaseActivity;
import learning.com.learning.constant.FXConstant;
import learning.com.learning.http.OkHttpManager;
import learning.com.learning.util.AppUtils;
import learning.com.learning.util.CenterDialog;
import learning.com.learning.util.Glides;
import learning.com.learning.util.KaiXinLog;
import learning.com.learning.util.ProgressDialog;
import learning.com.learning.util.ShareDialog;
import learning.com.learning.util.StringUtils;
import learning.com.learning.util.UpdateUtils;
import learning.com.learning.view.CircleImageView;
import learning.com.learning.view.MarqueeTextView;

/**
 * The home activity is its own listener for list item clicks, adapter child clicks and refresh
 * callbacks, and initview registers it as the click listener for every drawer and toolbar button,
 * so all button handling goes through onClick.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, BGAOnItemChildClickListener, BGAOnItemChildLongClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private DrawerLayout mDrawerLayout;
    private LinearLayout id_drawer;
    private GridView gridview;
    private LinearLayout mdiscovery;

    private BGARefreshLayout mRefreshLayout;
    private ListView mDataLv;
    private SwipeAdapterViewAdapter mAdapter;

    private BGABanner mBanner;
    private ProgressDialog mProgressDialog;
    private CircleImageView headimg;
    private TextView level;
    private TextView nickname;
    private TextView myids;
    private TextView network;
    private MarqueeTextView marqueentxt;
    /**
     * Banner entries from the last non-empty banner response. Click handlers index into this list
     * by position, so it must match the images passed to mBanner.setData.
     */
    private List<Banner.BannerVo> mBannerData;
    /**
     * Container for the message cards. showGift2Anim keeps at most two cards in it, tagged by
     * message id.
     */
    private LinearLayout living_giftcontent;

    /**
     * Slide-in animations loaded from the same resource. Only inAnim is started by showGift2Anim.
     */
    private TranslateAnimation inAnim, inAnim02;
    /**
     * A single shared slide-out animation. Each removeGiftView call replaces its listener, so only
     * the latest removal's end callback runs.
     */
    private TranslateAnimation outAnim;
    private TextView version;
    /**
     * App-wide options object, read once in onCreate. It supplies the action, notice, discovery
     * and share URLs and their titles, and may be null, which is why every use of it is wrapped in
     * try/catch.
     */
    private OptionVo mOptionVo;
    private TextView btn_action;
    private EditText search_input;
    /**
     * The last value read by getKeyWords. It is null whenever the search box is empty.
     */
    private String mKeyWords = null;
    /**
     * The member singleton captured by initUserinfo. share() reads the nickname from it.
     */
    private MemberVo mMemberVo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // showStatusBarColor and setContentView must run before initview, because getViewByid
        // looks the views up in the inflated layout.
        super.onCreate(savedInstanceState);
        showStatusBarColor(R.color.transparent);
        setContentView(R.layout.main_activity);
        // Read before initview, which uses it to decide whether btn_action is shown.
        mOptionVo = DemoApplication.getInstance().getmOptionVo();

        // Passes this activity to the shared HTTP client before any request is sent from this
        // screen.
        OkHttpManager.getInstance().setmActivity(mActivity);
        mProgressDialog = ProgressDialog.createDialog(mActivity);
        mProgressDialog.setMessage("加载中...");
        initview();
        // initdata runs only after the member info refresh calls ok(), so the token and profile
        // are loaded before any list request is sent. If the callback never fires, the grid, list,
        // banner and refresh delegate are never set up. The callback may arrive off the main
        // thread, so it is posted back with runOnUiThread.
        MemberVo.getInstance().refreshUserInfo(new MemberVo.OnCallBack() {
            @Override
            public void ok() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initdata();
                    }
                });
            }
        });
        registerBroadcastReceiver();
    }

    /**
     * Refreshes the member info and then redraws only the drawer profile. Pull-to-refresh uses it.
     */
    private void refreshUserinfo() {

        MemberVo.getInstance().refreshUserInfo(new MemberVo.OnCallBack() {
            @Override
            public void ok() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initUserinfo();
                    }
                });
            }
        });
    }

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Listens for local broadcasts from the network monitor. "action_network" hides the offline
     * notice view and "action_network_no" shows it. Any other action is ignored.
     */
    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // 注册本地广播监听，监听网络变化
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_network");
        intentFilter.addAction("action_network_no");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("action_network".equals(action)) {
                    network.setVisibility(View.GONE);
                } else if ("action_network_no".equals(action)) {
                    network.setVisibility(View.VISIBLE);
                }
            }
        };
        // Registered once in onCreate and removed in onDestroy, so it stays active while the
        // activity is paused.
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Clears the flag before teardown, the same as onPause does.
        exec_receive_msg = false;
        // Guards the unregister in case registerBroadcastReceiver never ran.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    private void initview() {
        getViewByid(R.id.class_type).setOnClickListener(this);
        mdiscovery = getViewByid(R.id.layout_discovery);
        getViewByid(R.id.discovery).setOnClickListener(this);
        getViewByid(R.id.share).setOnClickListener(this);
        mDrawerLayout = getViewByid(R.id.id_drawerlayout);
        marqueentxt = getViewByid(R.id.marqueentxt);
        living_giftcontent = getViewByid(R.id.living_giftcontent);
        id_drawer = getViewByid(R.id.id_drawer);
        headimg = getViewByid(R.id.headimg);
        level = getViewByid(R.id.level);
        nickname = getViewByid(R.id.nickname);
        myids = getViewByid(R.id.myids);
        network = getViewByid(R.id.network);
        version = getViewByid(R.id.version);
        btn_action = getViewByid(R.id.btn_action);
        search_input = getViewByid(R.id.search_input);

        // mOptionVo can be null, and then the exception is swallowed and btn_action keeps its
        // layout visibility. Otherwise the button is shown, with actionDesc as its text, only when
        // actionUrl is non-empty.
        try {
            if (!StringUtils.isEmpty(mOptionVo.getActionUrl())) {
                btn_action.setVisibility(View.VISIBLE);
                btn_action.setText(mOptionVo.getActionDesc());
            } else {
                btn_action.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getViewByid(R.id.search_btn).setOnClickListener(this);
        getViewByid(R.id.btn_action).setOnClickListener(this);
        getViewByid(R.id.btn_package).setOnClickListener(this);
        getViewByid(R.id.btn_class).setOnClickListener(this);
        getViewByid(R.id.btn_clear).setOnClickListener(this);
        getViewByid(R.id.btn_service).setOnClickListener(this);
        getViewByid(R.id.btn_love).setOnClickListener(this);
        getViewByid(R.id.btn_msg).setOnClickListener(this);
        getViewByid(R.id.btn_loginout).setOnClickListener(this);


        gridview = getViewByid(R.id.gridview);

        mBanner = getViewByid(R.id.banner);
        mRefreshLayout = getViewByid(R.id.refreshLayout);
        mDataLv = getViewByid(R.id.data);
        // The hot-course adapter sends child clicks to onItemChildClick. The ListView's own item
        // clicks are wired later, in initdata.
        mAdapter = new SwipeAdapterViewAdapter(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemChildLongClickListener(this);
        inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.live_gift_in);
        inAnim02 = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.live_gift_in);
        outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.live_gift_out);
        // 设置下拉刷新和上拉加载更多的风格
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mApp, true));
        mDataLv.setAdapter(mAdapter);

        // Subject grid taps branch on the subject's finish flag. "0" shows an "updating" toast,
        // "1" opens CateClassActivity with title, subject_id and class_introduce extras, and "2"
        // opens SubjectActivity. Any other value does nothing.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Subject.SubjectVo vo = (Subject.SubjectVo) parent.getAdapter().getItem(position);
                if (vo == null) return;
                String finish = vo.getFinish();
                switch (finish) {
                    case "0":
                        showToastUi("课程正在更新中！");
                        break;
                    case "1":
                        Intent intent = new Intent(mActivity, CateClassActivity.class);
                        intent.putExtra("title", vo.getSubDesc());
                        intent.putExtra("subject_id", vo.getSubject_id());
                        intent.putExtra("class_introduce", vo.getIntro());
                        startActivity(intent);
                        break;
                    case "2":
                        goActivity(SubjectActivity.class);
                        break;
                }
            }
        });
    }

    /**
     * Runs once, on the UI thread, after the first member refresh. It fills the profile, wires the
     * list and refresh listeners, and then sends the subject, hot-course and banner requests in
     * that order. The responses can arrive in any order, because each one updates only its own
     * view.
     */
    private void initdata() {
        initUserinfo();
        mRefreshLayout.setDelegate(this);
        mDataLv.setOnItemClickListener(this);
        mDataLv.setOnItemLongClickListener(this);
        // The subject request also shows the progress dialog. Its callback closes the dialog on
        // both success and failure.
        initSubClass();
        initHotClass();
        initBanner();
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Making the drawer clickable once it opens lets it consume touches, so taps on
                // empty drawer space do not reach the content underneath.
                drawerView.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


        try {
            // The notice dialog appears only when openDialog equals 1 and a notice URL is set.
            // Confirming it opens the notice page in H5Activity, with the username and the current
            // time in milliseconds added as query parameters. The dialog title reuses actionDesc.
            if (mOptionVo.getOpenDialog() == 1 && !StringUtils.isEmpty(mOptionVo.getNoticeUrl())) {
                CenterDialog.showDialog(this, mOptionVo.getActionDesc(), new CenterDialog.DialogCallBack() {
                    @Override
                    public void todo() {
                        String url = mOptionVo.getNoticeUrl() + "?username=" + MemberVo.getInstance().getUsername() + "&t0=" + System.currentTimeMillis();
                        H5Activity.startActivity(mActivity, mOptionVo.getActionDesc(), url);
                    }
                });
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * page is the last page requested, counting from 1. It is 0 before the first request.
     * totalPage is the server's pageTotal from the most recent first-page result.
     */
    private int page = 0;
    private int totalPage = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Draws the cached profile right away. The refresh below redraws it once fresh data
        // arrives.
        initUserinfo();
        exec_receive_msg = true;
        try {
            // Builds the label as "当前版本号：" followed by the installed version name and the server's
            // version note in 【】. Example: version 1.2 with note "stable" gives
            // "当前版本号：1.2【stable】". A null options object leaves the label unchanged.
            version.setText("当前版本号：" + AppUtils.getVersionName(mActivity) + "【" + DemoApplication.getInstance().getmOptionVo().getVerDesc() + "】");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every resume, so each return to this screen asks the server for a new build.
        checkVersion();

        MemberVo.getInstance().refreshUserInfo(new MemberVo.OnCallBack() {
            @Override
            public void ok() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initUserinfo();
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        exec_receive_msg = false;
        super.onPause();
    }


    /**
     * Reads the search box and stores the result in mKeyWords. It returns null when the view is
     * missing or its text is empty, so requests send null instead of an empty string.
     */
    private String getKeyWords() {
        if (search_input == null) {
            mKeyWords = null;
            return mKeyWords;
        }
        String strText = search_input.getText().toString();
        if (StringUtils.isEmpty(strText)) {
            mKeyWords = null;
            return mKeyWords;
        }
        mKeyWords = strText;
        return mKeyWords;
    }


    /**
     * Fills the drawer header from the member singleton. Level "1" counts as VIP and shows green
     * "VIP会员", then the remaining VIP days in pink, then "后到期". Example: level "1" with 30 days
     * gives "VIP会员30后到期". Any other level shows plain "普通会员". Errors, such as views that are not
     * yet bound, are logged and skipped.
     */
    private void initUserinfo() {
        try {
            mMemberVo = MemberVo.getInstance();
            Glides.getInstance().displayImg(headimg, mMemberVo.getHeadimg());
            String levelstr = mMemberVo.getLevel();
            boolean isVip = "1".equals(levelstr);
            String vipStr = "<font color=\"#09d6a2\">" + (isVip ? "VIP会员" : "普通会员") + "</font>";
            String dayStr = "<font color=\"#FF4081\">" + mMemberVo.getHasVipDay() + "</font>";
            level.setText(Html.fromHtml(isVip ? vipStr + dayStr + "后到期" : "普通会员"));
            nickname.setText(mMemberVo.getNickname());
            myids.setText("ID:" + mMemberVo.getUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set to true in onResume and false in onPause and onDestroy. It marks whether the screen is
     * in the foreground.
     */
    boolean exec_receive_msg = false;

    private void initBanner() {
        // 设置数据源
        mBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, final int position) {
                Glide.with(mActivity)
                        .load(model)
                        .placeholder(R.mipmap.app_logo)
                        .error(R.mipmap.app_logo)
                        .dontAnimate()
                        .thumbnail(0.1f)
                        .into((ImageView) view);
                // The click looks up the entry by the page position. Type "1" opens the entry's
                // URL in H5Activity, and type "3" opens LearningActivity with the URL value passed
                // as cate_id. Other types do nothing. A click before any data has loaded throws
                // inside the try and is logged.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Banner.BannerVo vo = mBannerData.get(position);
                            String type = vo.getType();
                            if ("1".equals(type)) {
                                H5Activity.startActivity(mActivity, "" + vo.getDesc(), vo.getUrl());
                            } else if ("3".equals(type)) {
                                Intent intent = new Intent(mActivity, LearningActivity.class);
                                intent.putExtra("title", "精选推荐");
                                intent.putExtra("cate_id", vo.getUrl());
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());

        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_BANNER, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Banner bannervo = JSON.parseObject(result2json, Banner.class);
                        // A null or empty response leaves the current banner and mBannerData
                        // untouched. Both are replaced together, so click positions keep matching
                        // the images.
                        if (bannervo == null || bannervo.getData().isEmpty()) {
                            return;
                        }
                        mBannerData = bannervo.getData();
                        mBanner.setData(R.layout.banner_image, bannervo.getImgs(), bannervo.getTips());
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }


    /**
     * Loads page 1 of the hot-course list with the current search keywords. The search button also
     * calls this method, so a search always starts over from the first page. page is reset and
     * then pre-incremented, so the request sends page 1 and page ends at 1.
     */
    private void initHotClass() {
        page = 0;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        jsonObject.put("page", ++page);
        jsonObject.put("keyWords", getKeyWords());
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_HOTCATECLASS, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = JSON.parseObject(result2json);
                        String dataJson = jsonObject.getString("data");
                        CateClass cateclassvo = JSON.parseObject(dataJson, CateClass.class);
                        // An empty result clears the list and shows a "nothing found" toast.
                        // Otherwise totalPage is updated and the adapter's data is replaced, not
                        // appended.
                        if (cateclassvo == null || cateclassvo.getData().isEmpty()) {
                            mAdapter.clear();
                            showToastUi("没有检索到相关资源");
                            return;
                        }
                        totalPage = cateclassvo.getPageTotal();
                        mAdapter.setData(cateclassvo.getData());
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Fetches the subjects for the grid, asking for 7 entries (pageNum), while the progress dialog
     * is shown.
     */
    private void initSubClass() {
        mProgressDialog.show();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        jsonObject.put("pageNum", 7);
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_SUBJECT, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed before parsing, so a parse exception cannot leave
                        // it on screen. An empty result keeps whatever adapter the grid already
                        // has.
                        mProgressDialog.cancle();
                        JSONObject jsonObject = JSON.parseObject(result2json);
                        String dataJson = jsonObject.getString("data");
                        Subject subjectVo = JSON.parseObject(dataJson, Subject.class);
                        if (subjectVo == null || subjectVo.getData().isEmpty()) {
                            return;
                        }
                        gridview.setAdapter(new GridAdapter(subjectVo.getData(), mActivity));
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // showToastUi is called from the callback thread directly. Only the dialog
                // dismissal is posted to the UI thread.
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
    public void onClick(View v) {
        // The base class sees every click first, and this switch then handles this screen's view
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_action:
                try{
                    // Opens the options action URL in H5Activity, with username and t0 (current
                    // milliseconds) query parameters. A null options object or member is caught
                    // and logged, and then nothing opens.
                    String url = mOptionVo.getActionUrl() + "?username=" + MemberVo.getInstance().getUsername() + "&t0=" + System.currentTimeMillis();
                    H5Activity.startActivity(mActivity, mOptionVo.getActionDesc(), url);
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case R.id.btn_class: {
                Intent intent = new Intent(MainActivity.this, SubjectActivity.class);
                // Request code 1. onActivityResult passes every result on to the share SDK without
                // checking this code.
                startActivityForResult(intent, 1);
            }
            break;
            case R.id.btn_msg:
                try{
                    // Uses the same action URL and title as btn_action.
                    String url = mOptionVo.getActionUrl() + "?username=" + MemberVo.getInstance().getUsername() + "&t0=" + System.currentTimeMillis();
                    H5Activity.startActivity(mActivity, mOptionVo.getActionDesc(), url);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.btn_package:
                goActivity(RechargeActivity.class);
                break;
            case R.id.discovery:
                try{
                    // Same pattern as the action button, but with the discovery URL and its own
                    // title.
                    String url = mOptionVo.getDiscoveryUrl() + "?username=" + MemberVo.getInstance().getUsername()+ "&t0=" + System.currentTimeMillis();
                    H5Activity.startActivity(mActivity, mOptionVo.getDiscoveryUrlTitle(), url);
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case R.id.btn_loginout:
                // Logs out the member first, then closes this screen.
                MemberVo.getInstance().loginOut();
                finish();
                break;
            case R.id.btn_service:
                // Opens a chat deep link only if the messaging app's package is installed.
                // Otherwise it shows a "not installed" toast.
                if (AppUtils.isApplicationAvilible(mActivity, "com.tencent.mobileqq")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1")));
                } else {
                    showToastUi("本机未安装QQ应用");
                }
                break;
            case R.id.btn_clear:
                toast("清理成功！");
                break;
            case R.id.class_type: {
                // Opens the side drawer only when it is closed. A tap on an open drawer does
                // nothing.
                if (!mDrawerLayout.isDrawerOpen(id_drawer)) {
                    mDrawerLayout.openDrawer(id_drawer);
                }
            }
            break;
            case R.id.search_btn:
                // Reloads page 1 with whatever is typed in the search box.
                initHotClass();
                break;
            case R.id.share:
                share();
                break;
        }
    }

    /**
     * Shows the share dialog. Both targets send the same title, an invitation text built from the
     * member's nickname, the options share URL and a fixed logo image. A null member or options
     * object is caught and logged, and then nothing is shared.
     */
    private void share() {
        ShareDialog.showDialog(mActivity, new ShareDialog.ShareCallBack() {
            @Override
            public void wx() {
                try{
                    shareWX("软件学院",mMemberVo.getNickname()+"邀请你一起去学习IT课程",mOptionVo.getShareUrl(),"http://oss.example/app_logo.png");
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void moment() {
                try{
                    shareMoment("软件学院",mMemberVo.getNickname()+"邀请你一起去学习IT课程",mOptionVo.getShareUrl(),"http://oss.example/app_logo.png");
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击事件
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //长按事件
        return false;
    }

    /**
     * Only taps on a row's root_hot_rela child are handled. The course at that position is logged
     * as JSON and opened in LearningActivity with its description, cate id and introduction.
     */
    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        if (childView.getId() == R.id.root_hot_rela) {
            CateClass.CateClassVo vo = mAdapter.getItem(position);
            KaiXinLog.i(this.getClass(), "onItemChildClick:" + JSON.toJSONString(vo));
            Intent intent = new Intent(mActivity, LearningActivity.class);
            intent.putExtra("title", vo.getCateDesc());
            intent.putExtra("cate_id", vo.getCateId());
            intent.putExtra("class_introduce", vo.getIntro());
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
        //长按事件
        return false;
    }

    /**
     * Pull-to-refresh refreshes the profile and reloads page 1 with the current keywords, in the
     * same way initHotClass does, except that an empty result clears the list without a toast.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshUserinfo();
        page = 0;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        jsonObject.put("page", ++page);
        jsonObject.put("keyWords", getKeyWords());
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_HOTCATECLASS, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(final String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is stopped before parsing, so a malformed response still
                        // ends the refresh.
                        mRefreshLayout.endRefreshing();
                        JSONObject jsonObject = JSON.parseObject(result2json);
                        String dataJson = jsonObject.getString("data");
                        CateClass cateclassvo = JSON.parseObject(dataJson, CateClass.class);
                        if (cateclassvo == null || cateclassvo.getData().isEmpty()) {
                            mAdapter.clear();
                            return;
                        }
                        totalPage = cateclassvo.getPageTotal();
                        mAdapter.setData(cateclassvo.getData());
                    }
                });
            }

            @Override
            public void onFailure(final int errorCode, final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner stops on the UI thread, and the error toast is raised right
                        // away from the callback.
                        mRefreshLayout.endRefreshing();
                    }
                });
                showToastUi(errorCode + "/" + errorMsg);
            }
        });
    }

    /**
     * page is one-based, so loading stops once page >= totalPage. Example: with totalPage 3 and
     * page 3 the check is 3 > 2, which ends loading and shows "已加载全部". With page 2 the request
     * asks for page 3. If the first page has not arrived yet, page and totalPage are both 0, 0 >
     * -1 holds, and loading stops.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (page > totalPage - 1) {
            mRefreshLayout.endLoadingMore();
            showToastUi("已加载全部");
            return false;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        // page is advanced before the request, and onFailure rolls it back, so a failed page can
        // be requested again.
        jsonObject.put("page", ++page);
        jsonObject.put("keyWords", getKeyWords());
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_HOTCATECLASS, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(final String result2json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.endLoadingMore();
                        JSONObject jsonObject = JSON.parseObject(result2json);
                        String dataJson = jsonObject.getString("data");
                        CateClass cateclassvo = JSON.parseObject(dataJson, CateClass.class);
                        // Results are appended with addMoreData. An empty page leaves the list as
                        // it is, but page stays advanced.
                        if (cateclassvo == null || cateclassvo.getData().isEmpty()) {
                            return;
                        }
                        mAdapter.addMoreData(cateclassvo.getData());
                    }
                });
            }

            @Override
            public void onFailure(final int errorCode, final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes the pre-increment from the request, so the next load-more asks
                        // for the same page again.
                        page--;
                        mRefreshLayout.endLoadingMore();
                    }
                });
                showToastUi(errorCode + "/" + errorMsg);
            }
        });
        // 设置它可以刷新了
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //完成回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the server for an update package URL. An empty urlpath means no update. Otherwise the
     * file is downloaded, and it is installed only if AppUtils confirms it is signed as this app.
     * A signature mismatch goes through the same failure toast as a failed download. Parse errors,
     * such as a missing data object, are logged and ignored.
     */
    private void checkVersion() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", MemberVo.getInstance().getToken());
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_VERSION, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result2json) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result2json);
                    JSONObject data = jsonObject.getJSONObject("data");
                    final String urlpath = data.getString("urlpath");
                    if (StringUtils.isEmpty(urlpath)) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UpdateUtils.getInstance(mActivity).down2file(urlpath, new UpdateUtils.OnDownloadCallBack() {
                                @Override
                                public void start() {
                                    showToastUi("正在获取新版本...");
                                }

                                @Override
                                public void success(final File file) {
                                    // The signature check runs before the success toast, so a
                                    // mismatched package never reaches installAPK.
                                    if (!AppUtils.isSignedAsThisApp(mActivity, file)) {
                                        failed();
                                        return;
                                    }
                                    showToastUi("新版本获取成功！");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.installAPK(mActivity, file);
                                        }
                                    });
                                }

                                @Override
                                public void failed() {
                                    showToastUi("新版本获取失败！");
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to exitBy2Click, and returning false without calling super skips the
        // default back handling. All other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private List<View> giftViewCollection = new ArrayList<>();

    /**
     * Shows or updates a message card keyed by message id on the UI thread. An existing card with
     * the same id is updated in place and its timestamp refreshed. A new id makes room when two or
     * more cards are present, by animating out the one whose gift_work timestamp is smaller
     * (older). Example: with tags 1000 and 2000, child 0 is removed. The new card is then tagged,
     * filled, stamped with the current time, added and slid in.
     */
    private void showGift2Anim(final MsgVo vo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View giftView = living_giftcontent.findViewWithTag(vo.getMsgid());
                if (giftView == null) {
                    if (living_giftcontent.getChildCount() > 1) {
                        View giftView1 = living_giftcontent.getChildAt(0);
                        TextView picTv1 = giftView1.findViewById(R.id.gift_work);
                        // The Long tag set on gift_work is unboxed here, so every card in the
                        // container must carry a timestamp tag.
                        long lastTime1 = (long) picTv1.getTag();
                        View giftView2 = living_giftcontent.getChildAt(1);
                        TextView picTv2 = giftView2.findViewById(R.id.gift_work);
                        long lastTime2 = (long) picTv2.getTag();
                        if (lastTime1 > lastTime2) {
                            removeGiftView(1);
                        } else {
                            removeGiftView(0);
                        }
                    }
                    giftView = addGiftView();
                    // The id tag lets findViewWithTag find this card again when the same message
                    // id repeats.
                    giftView.setTag(vo.getMsgid());
                    //注意这里一定要设置Tag，是一个唯一标识，因为考虑到礼物有连击的情况，所以这里设置了Tag用于判断是否是老的礼物布局状态
                    CircleImageView crvheadimage = giftView.findViewById(R.id.crvheadimage);
                    Glides.getInstance().displayImg(crvheadimage, vo.getHeadimg());
                    TextView gift_username = giftView.findViewById(R.id.gift_username);
                    TextView gift_work = giftView.findViewById(R.id.gift_work);
                    gift_username.setText(vo.getNickname());
                    gift_work.setText(vo.getContent());
                    // This timestamp decides which card is evicted first, and it is refreshed each
                    // time the card is updated.
                    gift_work.setTag(System.currentTimeMillis());
                    // The removed card stays in the container until its out-animation ends, so the
                    // container briefly holds three children.
                    living_giftcontent.addView(giftView);
                    living_giftcontent.invalidate();
                    giftView.startAnimation(inAnim);
                    inAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    TextView gift_username = giftView.findViewById(R.id.gift_username);
                    TextView gift_work = giftView.findViewById(R.id.gift_work);
                    gift_username.setText(vo.getNickname());
                    gift_work.setText(vo.getContent());
                    gift_work.setTag(System.currentTimeMillis());
                    CircleImageView crvheadimage = giftView.findViewById(R.id.crvheadimage);
                    Glides.getInstance().displayImg(crvheadimage, vo.getHeadimg());
                }
            }
        });
    }

    /**
     * 获取礼物item
     */
    private View addGiftView() {
        // Takes a card from the reuse pool when one is available. Otherwise it inflates a new one
        // with wrap-content size and a 10px top margin.
        View view;
        if (giftViewCollection.size() <= 0) {
            view = LayoutInflater.from(this).inflate(R.layout.live_item_gift, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = 10;
            view.setLayoutParams(lp);
            living_giftcontent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    giftViewCollection.add(v);
                }
            });
        } else {
            // A pooled view is taken out of the pool so the same view is not handed out twice.
            view = giftViewCollection.get(0);
            giftViewCollection.remove(view);
        }
        return view;
    }

    /**
     * 移除礼物item
     */
    private void removeGiftView(final int index) {
        // The view is captured now, but it is removed by index when the animation ends. That is
        // only correct if no other child before it is removed in between.
        final View removeView = living_giftcontent.getChildAt(index);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                living_giftcontent.removeViewAt(index);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread, so this method can be called from any thread.
                removeView.startAnimation(outAnim);
            }
        });
    }
}
