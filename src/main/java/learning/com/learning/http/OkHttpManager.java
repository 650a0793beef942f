/*
 * Sends the app's HTTP requests through one shared OkHttpClient and turns the server's JSON
 * replies into success or failure callbacks. init must run once with a Context before getInstance,
 * which otherwise throws; the constructor keeps that Context in a static field and builds the
 * client with 10-second connect and read timeouts. get, post2json, post, postFile and postMoments
 * each build a request with the same identifying headers and a log string of their parameters,
 * then pass both to startRequest. startRequest checks connectivity, enqueues the call, decodes and
 * parses the body and acts on its integer "code"; on -1 it also logs the member out and finishes
 * the Activity given to setmActivity.
 */
package learning.com.learning.http;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import learning.com.learning.bean.MemberVo;
import learning.com.learning.constant.FXConstant;
import learning.com.learning.util.AppUtils;
import learning.com.learning.util.DataCodeUtil;
import learning.com.learning.util.KaiXinLog;
import learning.com.learning.util.NetStateUtils;
import learning.com.learning.util.SharedPreferenceManager;
import learning.com.learning.util.StringUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpManager {
    /**
     * Shared by every request, so all calls reuse one connection pool and dispatcher; only the
     * constructor assigns it, and init lets the constructor run once.
     */
    private static OkHttpClient okHttpClient;// 异步网络请求框架
    /**
     * Set once by init; getInstance throws until then.
     */
    public static OkHttpManager instance;
    /**
     * Stored by the constructor and read by every request builder for the device id and version
     * code, and by startRequest for the network state.
     */
    public static Context context;
    //声明了采用utf-8方式传输数据，所以如果在Web服务中接收时字符同样需要采用utf-8方式，否则中文会出现无法解析的情况；
    public static final MediaType MEDIA_JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TEXT = MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    //上面声明的MediaType包含三个属性type、subtype和charset，type表示范围很大的媒体类型，如text，subtype为细分类型，如plain、html。

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/jpg");


    // 初始化网络请求对象
    private OkHttpManager(Context context) {
        // Held in a static field for the life of the process, so whatever Context is passed here
        // stays referenced.
        OkHttpManager.context = context;
        // Both timeouts are 10,000 ms, i.e. 10 seconds; a call that exceeds either fails with an
        // IOException and reaches the onFailure branch in startRequest.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)   //设置超时时间
                .readTimeout(10000, TimeUnit.MILLISECONDS)      //设置读取超时时间
                .build();
    }
    //懒汉式要用到同步
    public static synchronized void init(Context context) {
        // Only the first call creates the instance; later calls with another Context are ignored,
        // so the first Context stays in use.
        if (instance == null) {
            instance = new OkHttpManager(context);
        }
    }
    /**
     * Optional: when set, a server code of -1 logs the member out and finishes this Activity; when
     * null, code -1 only reaches the callback.
     */
    private Activity mActivity;

    public void setmActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Calling this before init throws a RuntimeException instead of returning null.
     */
    public static OkHttpManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("please init first!");
        }
        return instance;
    }

    /**
     * 一般的get请求
     *
     * @param url        url地址
     * @param okcallback 回调
     */
    public void get(String url, final OkCallBack okcallback) {
        // Every request method adds the same seven headers: the saved token, the device id and
        // version code read from the Context, the market channel constant, brand, model and a
        // fixed Referer. The values are read when each request is built, so a token saved later
        // applies to the next request.
        Request request = new Request.Builder().url(url)
                .addHeader("token", SharedPreferenceManager.getInstance().getToken())// 身份认证;
                .addHeader("android", AppUtils.getAndid(context))
                .addHeader("market", FXConstant.CHANEL_MARKET)
                .addHeader("verCode", AppUtils.getVersionCode(context) + "")
                .addHeader("ua", AppUtils.getDeviceBrand())
                .addHeader("model", AppUtils.getSystemModel())
                .addHeader("Referer", "http://referer.example").build();
        // paramsStr is null because a GET has no body; any query string is already part of url.
        startRequest(request, url, null, okcallback);
    }

    /**
     * post请求，参数以json传递的
     *
     * @param params
     * @param url
     * @param okcallback
     */
    public void post2json(String params, String url, final OkCallBack okcallback) {
        // params is sent unchanged as the body with charset utf-8; it is not checked to be valid
        // JSON here.
        RequestBody requestBody = RequestBody.create(MEDIA_JSON, params);
        Request request = new Request.Builder().url(url)
                .post(requestBody)
                .addHeader("token", SharedPreferenceManager.getInstance().getToken())// 身份认证;
                .addHeader("android", AppUtils.getAndid(context))
                .addHeader("market", FXConstant.CHANEL_MARKET)
                .addHeader("verCode", AppUtils.getVersionCode(context) + "")
                .addHeader("ua", AppUtils.getDeviceBrand())
                .addHeader("model", AppUtils.getSystemModel())
                .addHeader("Referer", "http://referer.example")
                .build();
        // The JSON string itself serves as the log text.
        startRequest(request, url, params, okcallback);
    }

    /**
     * 普通的表单提交
     *
     * @param params
     * @param url
     * @param okcallback
     */
    public void post(List<Param> params, String url, final OkCallBack okcallback) {
        // Builds a log line beside the form; for example, pairs (a,1),(b,2) log "a-->1,b-->2,".
        StringBuffer buffer = new StringBuffer();
        FormBody.Builder bodyBulder = new FormBody.Builder();
        // A null or empty list still sends a POST, with an empty form body.
        if (params != null && !params.isEmpty()) {
            for (Param param : params) {
                // FormBody URL-encodes each pair; a repeated key is sent as repeated fields.
                bodyBulder.add(param.getKey(), param.getValue());
                buffer.append(param.getKey() + "-->" + param.getValue() + ",");
            }
        }
        RequestBody requestBody = bodyBulder.build();
        Request request = new Request.Builder().url(url)
                .addHeader("token", SharedPreferenceManager.getInstance().getToken())// 身份认证;
                .addHeader("android", AppUtils.getAndid(context))
                .addHeader("market", FXConstant.CHANEL_MARKET)
                .addHeader("verCode", AppUtils.getVersionCode(context) + "")
                .addHeader("ua", AppUtils.getDeviceBrand())
                .addHeader("model", AppUtils.getSystemModel())
                .addHeader("Referer", "http://referer.example")
                .post(requestBody).build();
        startRequest(request, url, buffer.toString(), okcallback);
    }


    /**
     * post列表和图片
     *
     * @param params
     * @param imgList
     * @param url
     * @param okcallback
     */
    public void postFile(List<Param> params, List<File> imgList, String url, final OkCallBack okcallback) {
        StringBuffer buffer = new StringBuffer();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        buffer.append("--参数-->");
        /*基础元素*/
        for (Param param : params) {
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + param.getKey() + "\""),
                    RequestBody.create(MediaType.parse(guessMimeType(param.getKey())), param.getValue()));
            buffer.append(param.getKey() + "--value-->" + param.getValue() + ",");
        }
        /*文件数组*/
        buffer.append("--上传的文件地址-->");

        // imgList must be non-null too; null entries and paths that do not exist are skipped
        // without notice, so the request can go out with no files.
        for (File file : imgList) {
            // TODO: 判断文件的mime类型是否是图片类型
            if (null != file && file.exists()) {
                // Every file is sent under the same field name pic[], so the server receives them
                // as an array; each content type comes from the file's extension.
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"pic[]\"; filename=\"" + file.getName() + "\"")
                        , RequestBody.create(MediaType.parse(guessMimeType(file.getName())), file));
                buffer.append("filename----->" + file.getPath() + ",");
            }
        }

        RequestBody requestBody = builder.build();
        //包装完毕
        Request request = new Request.Builder().url(url)
                .post(requestBody).addHeader("token", SharedPreferenceManager.getInstance().getToken())// 身份认证;
                .addHeader("android", AppUtils.getAndid(context))
                .addHeader("market", FXConstant.CHANEL_MARKET)
                .addHeader("verCode", AppUtils.getVersionCode(context) + "")
                .addHeader("ua", AppUtils.getDeviceBrand())
                .addHeader("model", AppUtils.getSystemModel())
                .addHeader("Referer", "http://referer.example").build();
        // The log text lists only the files that were attached, not every entry of imgList.
        startRequest(request, url, buffer.toString(), okcallback);
    }

    /**
     * post提交
     *
     * @param params     参数列表
     * @param imagePaths 图片列表
     * @param url        请求路径
     * @param okcallback 回调函数
     */
    public void postMoments(List<Param> params, List<String> imagePaths, String url, final OkCallBack okcallback) {
        // Unlike postFile, images arrive as path strings and are added before the fields, so the
        // multipart parts appear in that order.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        StringBuffer buffer = new StringBuffer();
        // A null or empty list sends only the fields; params itself must be non-null.
        if (imagePaths != null && !imagePaths.isEmpty()) {
            for (int i = 0; i < imagePaths.size(); i++) {
                String imageUrl = imagePaths.get(i);
                // No existence check here; a missing path fails when OkHttp reads the file while
                // sending, which reaches startRequest's onFailure branch.
                File file = new File(imageUrl);
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"pic[]\"; filename=\"" + file.getName() + "\""),
                        RequestBody.create(MediaType.parse(guessMimeType(file.getName())), file));
                // The index in the log starts at zero, so the first image logs 第0张; entries have
                // no separator between them.
                buffer.append("第" + (i) + "张---->" + file.getPath());
            }
        }
        for (Param param : params) {
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + param.getKey() + "\""),
                    RequestBody.create(MediaType.parse(guessMimeType(param.getKey())), param.getValue()));
            buffer.append(param.getKey() + "--value-->" + param.getValue() + ",");
        }
        RequestBody requestBody = builder.build();
        //包装完毕
        Request request = new Request.Builder().url(url)
                .addHeader("token", SharedPreferenceManager.getInstance().getToken())// 身份认证;
                .addHeader("android", AppUtils.getAndid(context))
                .addHeader("market", FXConstant.CHANEL_MARKET)
                .addHeader("verCode", AppUtils.getVersionCode(context) + "")
                .addHeader("ua", AppUtils.getDeviceBrand())
                .addHeader("model", AppUtils.getSystemModel())
                .addHeader("Referer", "http://referer.example")
                .post(requestBody).build();
        startRequest(request, url, buffer.toString(), okcallback);
    }

    /**
     * @param request 各种方式的request
     */
    private void startRequest(Request request, String reqUrl, String paramsStr, final OkCallBack okcallback) {
        // Logged before the network check, so the attempt is recorded even when it is rejected
        // next.
        KaiXinLog.d(getClass(), "reqUrl:" + reqUrl + "paramsStr:" + paramsStr);
        // -1 means no connection; when a callback is given, the request fails at once with code 1
        // on the caller's thread and OkHttp is never called.
        int netWorkState = NetStateUtils.getNetWorkState(context);
        if (netWorkState == -1) {
            if (okcallback != null) {
                KaiXinLog.e(getClass(), "没有网络了");
                okcallback.onFailure(1, "没有网络了");
                return;
            }
        }
        // Copied to a final local so the anonymous Callback can read it.
        final String url = reqUrl;
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; both methods below run on an OkHttp background thread, so
        // OkCallBack implementations must switch to the UI thread before touching views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Covers timeouts, DNS and socket errors; the exception message is appended to the
                // text the caller gets.
                KaiXinLog.e(getClass(), "网络不给力,err:" + e.getMessage());
                if (okcallback != null) {
                    okcallback.onFailure(1, "网络不给力,err:" + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it; format then strips
                // every U+FEFF byte-order mark before parsing.
                String reposeStr = format(response.body().string());
                JSONObject jsonObject = null;
                try {
                    // The body first goes through DataCodeUtil.dataDeCode. If the decoded text
                    // parses to an object, that text replaces reposeStr; if it parses to null, the
                    // raw text is parsed instead.
                    String decodedStr = DataCodeUtil.dataDeCode(reposeStr);
                    jsonObject = JSON.parseObject(decodedStr);
                    if (jsonObject == null) {
                        jsonObject = JSON.parseObject(reposeStr);
                        KaiXinLog.d(getClass(), "url:" + url + ",,reponse:" + reposeStr);
                    } else {
                        // From here on reposeStr holds the decoded text, so onResponse receives
                        // decoded JSON.
                        reposeStr = decodedStr;
                        KaiXinLog.d(getClass(), "url:" + url + ",,reponse[RSA]:" + reposeStr);
                    }
                } catch (Exception e) {
                    // An exception from decoding or from either parse ends the call with code 1.
                    if (okcallback != null) {
                        okcallback.onFailure(1, "网络繁忙，请稍后再试！");
                    }
                    return;
                }
                // Reached when the raw text parses to nothing (an empty or "null" body); reported
                // as -1, the same value the server uses for logout.
                if (jsonObject == null) {
                    if (okcallback != null) {
                        okcallback.onFailure(-1, "网络繁忙，请稍后再试");
                    }
                    return;
                }

                // A body without an integer "code" is reported as a failure, code 1.
                Integer code = jsonObject.getInteger("code");
                if (code == null) {
                    if (okcallback != null) {
                        okcallback.onFailure(1, "网络繁忙，请稍后再试！");
                    }
                } else if (code == 0) {
                    if (okcallback != null) {
                        // On success the callback gets the whole JSON text, decoded where decoding
                        // applied, and parses it itself.
                        okcallback.onResponse(reposeStr);
                    }
                } else if (code == -1) {
                    KaiXinLog.e(getClass(), "code:-1");
                    // Logout and finish are posted to the UI thread because this callback runs on
                    // OkHttp's thread.
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MemberVo.getInstance().loginOut();
                                mActivity.finish();
                            }
                        });
                    }
                    // onFailure(-1, msg) is still delivered after the logout is posted, and may
                    // run before it, since the Runnable only waits in the UI queue.
                    if (okcallback != null) {
                        okcallback.onFailure(code, jsonObject.getString("msg"));
                    }
                } else {
                    if (okcallback != null) {
                        // Any other non-zero code passes through with the server's msg, which is
                        // null when the field is absent.
                        okcallback.onFailure(code, jsonObject.getString("msg"));
                    }
                }
            }
        });
    }

    /**
     * 格式化
     *
     * @param str
     * @return
     */
    private String format(String str) {
        // replaceAll takes a regex, and the single U+FEFF character matches itself, so every
        // occurrence is removed, not only a leading one.
        return str.replaceAll("\ufeff", "");
    }

    /**
     * 全角字符转半角
     *
     * @param input
     */
    private String StringFilter(String input) {
        // null passes through as null.
        if (input == null) return null;
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is U+3000, the full-width space, which becomes an ASCII space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Codes 65281–65374 (U+FF01–U+FF5E) are full-width forms of ASCII 33–126, offset by
            // 65248; for example, full-width 'Ａ' 65313 becomes 65, 'A'. All other characters are
            // left as they are.
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
                continue;
            }
        }
        return new String(c);
    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     *
     * @param filePath
     * @return
     */
    private String guessMimeType(String filePath) {
        // Uses the JDK's built-in extension table; for example, "a.png" gives image/png, while a
        // name with no known extension gives null and falls back below.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(filePath);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * @param jsonObject
     * @return String
     * @Title: getResponseMsg
     * @Description: 获取返回数据中的msg消息
     * 假如是在 data 里面找到里面的msg
     */
    private String getResponseMsg(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String mesg = jsonObject.getString("msg");
        if (StringUtils.isEmpty(mesg)) {
            // When the top-level msg is null or empty, data.msg is tried; if data is missing, the
            // exception is caught and printed, and the first msg value is returned.
            try {
                mesg = jsonObject.getJSONObject("data").getString("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return mesg;
    }

    //回调借口
    public interface OkCallBack {
        /**
         * Called with the full JSON text only when code is 0; like onFailure, it runs on OkHttp's
         * background thread, except for the no-network failure.
         */
        void onResponse(String result);

        /**
         * code is 1 for no network, transport failure, a decode error or a body without a code,
         * -1 for an empty body, and otherwise the server's own code.
         */
        void onFailure(int code, String errorMsg);
    }
}
