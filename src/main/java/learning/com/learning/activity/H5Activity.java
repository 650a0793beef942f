/*
 * Shows a web page in a WebView and lets pages of the site it was opened on call into the app
 * through the JavaScript object named android. startActivity passes the title, the url and
 * optionally hideTitle as extras; onCreate reads them, builds the WebView in init, then loads the
 * url, adding a Referer header when the shared OptionVo supplies one. The WebView callbacks keep
 * currentUrl and the progress bar up to date, and the back key uses currentUrl to choose between
 * closing and going back. Each bridge method runs on the UI thread and checks isHomeSite first;
 * recharge posts the order to the pay server and starts the payment SDK with its answer, whose
 * result is read in onActivityResult.
 */
package learning.com.learning.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fuqianla.paysdk.FuQianLaPay;
import com.fuqianla.paysdk.bean.FuQianLaResult;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import learning.com.learning.DemoApplication;
import learning.com.learning.R;
import learning.com.learning.bean.MemberVo;
import learning.com.learning.bean.OptionVo;
import learning.com.learning.common.BaseActivity;
import learning.com.learning.http.OkHttpManager;
import learning.com.learning.util.KaiXinLog;
import learning.com.learning.util.ProgressDialog;
import learning.com.learning.util.SharedPreferenceManager;
import learning.com.learning.util.StringUtils;
import learning.com.learning.view.TitleBarView;

public class H5Activity extends BaseActivity {

    private TitleBarView title_bar;
    private ProgressBar progressBar;
    private WebView mWebView;
    /**
     * The url the screen was opened with; isHomeSite and the back key both compare against it.
     */
    private String HOME_PAGE = "";
    /**
     * Updated in onPageFinished, so while a new page is still loading it holds the previous page's
     * url.
     */
    private String title, currentUrl = "";
    private boolean hideTitle;
    private ProgressDialog mProgressDialog;
    /**
     * Passed only to the first loadUrl call in onCreate.
     */
    private Map<String, String> webviewHead;
    private OptionVo mOptionVo;

    public static void startActivity(Activity activity, String title, String url) {
        // An empty url is logged and the call returns, so the caller gets no screen and no error.
        if (StringUtils.isEmpty(url)) {
            KaiXinLog.e(H5Activity.class, "url invalid");
            return;
        }

        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("page", url);
        activity.startActivity(intent);
    }

    /**
     * Same as the three-argument form plus hideTitle; without it the extra is absent and onCreate
     * reads false.
     */
    public static void startActivity(Activity activity, String title, String url, boolean hideTitle) {
        if (StringUtils.isEmpty(url)) {
            KaiXinLog.e(H5Activity.class, "url invalid");
            return;
        }
        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("page", url);
        intent.putExtra("hideTitle", hideTitle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_layout);
        showStatusBarColor(R.color.style_color);
        // Created here but shown only in commit2pay.
        mProgressDialog = ProgressDialog.createDialog(mActivity);
        mProgressDialog.setMessage("提交订单");
        HOME_PAGE = getIntent().getStringExtra("page");
        title = getIntent().getStringExtra("title");
        hideTitle = getIntent().getBooleanExtra("hideTitle", false);
        currentUrl = HOME_PAGE;
        mOptionVo = DemoApplication.getInstance().getmOptionVo();
        webviewHead = new HashMap<>();

        // init has to run before the load below, because it finds mWebView and installs the
        // clients and the bridge.
        init();
        try {
            if (!StringUtils.isEmpty(mOptionVo.getSetHeader())) {
                webviewHead.put("Referer", mOptionVo.getSetHeader());//伪装 Referer 请求头
                mWebView.loadUrl(HOME_PAGE, webviewHead);//带请求头加载
            } else {
                mWebView.loadUrl(HOME_PAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        KaiXinLog.d(getClass(), "loadUrl:" + HOME_PAGE);
        // title_bar is found only after the load has begun; onReceivedTitle still finds it set,
        // since WebView callbacks arrive on the UI thread after onCreate returns.
        title_bar = findViewById(R.id.title_bar);
        title_bar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public boolean clickItem(int tag, View view) {
                switch (tag) {

                    // Only the left text closes the screen; every other tag is ignored.
                    case TitleBarView.TYPE_LEFT_TEXT:
                        finish();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Replaced by the page's own title once onReceivedTitle reports a non-empty one.
        title_bar.setMidText(title);
        if (hideTitle) {
            title_bar.setVisibility(View.GONE);
        }
    }


    private void init() {
        progressBar = findViewById(R.id.progressBar);
        // WebChromeClient reports progress from 0 to 100, so this maximum matches it.
        progressBar.setMax(100);
        mWebView = findViewById(R.id.webView);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is needed for the android bridge added below.
        webSettings.setJavaScriptEnabled(true);
        // 设置编码
        webSettings.setDefaultTextEncodingName("GBK");
        // 缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setDomStorageEnabled(true);
        // 不允许访问文件，网页无须读取本机文件
        webSettings.setAllowFileAccess(false);
        // 设置是否支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持与javascript交互
        mWebView.addJavascriptInterface(new JavaScriptinterface(), "android");
        mWebView.requestFocusFromTouch();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown at each page start and hidden again in onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentUrl = url;
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only logs the code; the default handling then runs.
                KaiXinLog.i("onReceivedError", "errorCode=" + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // This and the next two overrides only call the default, so key events, link loading
            // and requests behave as in a plain WebViewClient.
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty title leaves the title bar's text as it is.
                if (!StringUtils.isEmpty(title)) {
                    title_bar.setMidText(title);
                }
                super.onReceivedTitle(view, title);
            }
        });
        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // With HOME_PAGE ".../index" and currentUrl ".../index?tab=2", back closes the
                    // screen even if history exists; on other pages it goes back one step when it
                    // can, and when it cannot the key is left unconsumed.
                    if (currentUrl.startsWith(HOME_PAGE)) {
                        finish();
                        return true;
                    } else if (mWebView.canGoBack()) {
                        // 返回键退回
                        mWebView.goBack();
                        return true;
                    }
                }
                // Other keys and key-up events reach the WebView as usual.
                return false;
            }

        });
        // 监听下载功能，当用户点击下载链接的时候，直接调用系统的浏览器来下载
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // Hands the download url to whatever app handles ACTION_VIEW; the catch also
                    // covers the case where no app can take it.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Destroyed after super.onDestroy, and only if init got as far as finding the view.
            mWebView.destroy();
        }
    }


    /**
     * The WebView calls these methods on a background thread, so each one posts its work to the UI
     * thread, where isHomeSite may call mWebView.getUrl.
     */
    public class JavaScriptinterface {

        @android.webkit.JavascriptInterface
        public void share(int type, String title, String content, String url, String imgurl) {
            H5Activity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // Checked for every call, so a page the user navigated to on another site
                    // cannot trigger a share.
                    if (!isHomeSite()) {
                        return;
                    }
                    try {
                        String defaultImgUrl = "http://oss.demo-host.example/app_logo.png";
                        // type 1 goes to shareWX and any other value to shareMoment; the page's
                        // title, content and url are not used, only imgurl, which falls back to
                        // the default logo when empty.
                        if (type == 1) {
                            shareWX("软件学院", MemberVo.getInstance().getNickname() + "邀请你一起去学习IT课程", mOptionVo.getShareUrl(), StringUtils.isEmpty(imgurl) ? defaultImgUrl : imgurl);
                        } else {
                            shareMoment("软件学院", MemberVo.getInstance().getNickname() + "邀请你一起去学习IT课程", mOptionVo.getShareUrl(), StringUtils.isEmpty(imgurl) ? defaultImgUrl : imgurl);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 充值
         */
        @android.webkit.JavascriptInterface
        public void recharge(String orderid) {
            H5Activity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // Same site check as share, so only home-site pages can start a payment.
                    if (!isHomeSite()) {
                        return;
                    }
                    KaiXinLog.i(getClass(), "recharge,orderid" + orderid);
                    commit2pay(orderid);
                }
            });
        }

        /**
         * 登录成功,回调token
         */
        @android.webkit.JavascriptInterface
        public void loginSuc(String token) {
            H5Activity.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (!isHomeSite()) {
                        return;
                    }
                    KaiXinLog.i(getClass(), "loginSuc");
                    // The token is stored before switching screens, so MemberVo.getToken, which
                    // reads the store, returns it once goActivity_f has opened MainActivity.
                    SharedPreferenceManager.getInstance().setToken(token);
                    goActivity_f(MainActivity.class);
                }
            });
        }


        /**
         * 返回,关闭页面
         */
        @android.webkit.JavascriptInterface
        public void back() {
            H5Activity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // A call from another site is ignored rather than closing the screen.
                    if (isHomeSite()) {
                        finish();
                    }
                }
            });
        }


    }

    /**
     * The JS bridge answers only pages of the site that this screen was opened on (same scheme,
     * host and port), not any page that a link leads to.
     */
    private boolean isHomeSite() {
        // String.valueOf turns a null getUrl into the text "null", which parses to a Uri without a
        // host, so the check fails instead of throwing. A page on the same host with an explicit
        // port 8443, while HOME_PAGE has none (getPort -1), also fails.
        Uri page = Uri.parse(String.valueOf(mWebView.getUrl()));
        Uri home = Uri.parse(HOME_PAGE);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(home.getHost())
                && page.getPort() == home.getPort() && String.valueOf(page.getScheme()).equalsIgnoreCase(home.getScheme());
    }

    /**
     * 提交订单请求支付
     *
     * @param orderid
     */
    private void commit2pay(String orderid) {
        // An empty order id is reported to the user and no request is sent.
        if (StringUtils.isEmpty(orderid)) {
            showToastUi("订单号为空，无法支付！");
            return;
        }
        // Cancelled again in both onResponse and onFailure.
        mProgressDialog.show();
        JSONObject jsonObject = new JSONObject();
        // Sends the token kept in the store together with the page's order id as ruleId.
        jsonObject.put("token", MemberVo.getInstance().getToken());
        jsonObject.put("ruleId", orderid);
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), "http://pay.demo-host.example:6087/Pay/orderFql", new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(final String result2json) {
                H5Activity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // The dialog is cancelled before parsing, so it closes even when parsing
                        // fails.
                        mProgressDialog.cancle();

                        JSONObject jsonobject = JSON.parseObject(result2json);
                        int code = jsonobject.getInteger("code");
                        // code 0 means the server created the order; any other code shows the
                        // server's msg.
                        if (code == 0) {
                            try {
                                JSONObject data_jsonobject = jsonobject.getJSONObject("data");
                                String order_no = data_jsonobject.getString("trade_no");
                                double money = data_jsonobject.getDouble("freeMoney");
                                String subject = data_jsonobject.getString("vipdesc");
                                String notify_url = data_jsonobject.getString("notifyUrl");
                                // Builds the payment from the answer: trade_no is the order id,
                                // freeMoney the amount, vipdesc both subject and body, and
                                // notifyUrl the callback.
                                FuQianLaPay.Builder builder = new FuQianLaPay.Builder(mActivity)
                                        .model(1)
                                        .orderID(order_no)//商品唯一订单号
                                        .amount(money)//交易金额
                                        .subject(subject)//订单标题
                                        .body(subject)//订单描述
                                        .notifyUrl(notify_url);//回调url
                                FuQianLaPay pay = builder.build();
                                //调取支付接口
                                pay.startPay("wx_pay_app");
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any missing or badly typed field in data lands here and is shown
                                // as a generic error.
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
                showToastUi(errorCode + "/" + errorMsg);
                H5Activity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // The cancel is posted to the UI thread, as in onResponse.
                        mProgressDialog.cancle();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to UMShareAPI first so its share callbacks get their answers, then the
        // payment result is logged when both codes match.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4017 && resultCode == 1987) {
            if (data != null) {
                FuQianLaResult result = data.getParcelableExtra("pay_result");
                // The try covers a missing pay_result extra, for which result is null.
                try {
                    KaiXinLog.i(getClass(), "-----onActivityResult---H5--->" + result.payCode + result.payMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
