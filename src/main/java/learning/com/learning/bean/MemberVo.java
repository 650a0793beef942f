/*
 * Holds the logged-in member as one shared instance, while the token itself lives in
 * SharedPreferenceManager. getToken on the shared instance reads the store, and on any other
 * instance the token field. Login state comes from that stored token; loginOut clears the profile
 * fields and the stored token. refreshUserInfo posts the token, parses the answer into a fresh
 * MemberVo and copies its fields in with vo2vo before calling back.
 */
package learning.com.learning.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import learning.com.learning.constant.FXConstant;
import learning.com.learning.http.OkHttpManager;
import learning.com.learning.util.SharedPreferenceManager;

/**
 * The member that Account/login and Account/getUserinfo answer. getInstance() is the logged-in
 * member; its token is the one kept in SharedPreferenceManager.
 */
public class MemberVo {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final MemberVo instance = new MemberVo();

    private String uid, username, nickname, headimg, level, hasVipDay, token;

    public static MemberVo getInstance() {
        return instance;
    }

    public interface OnCallBack {
        void ok();
    }

    /**
     * Copies a parsed member into the singleton; the token stays in the token store.
     */
    public void vo2vo(MemberVo vo) {
        // token is not copied, so the stored token is left unchanged.
        uid = vo.uid;
        username = vo.username;
        nickname = vo.nickname;
        headimg = vo.headimg;
        level = vo.level;
        hasVipDay = vo.hasVipDay;
    }

    public boolean isLoginState() {
        // Reads the store through getToken, so logging in or out elsewhere is seen at once;
        // loginOut stores an empty token, which counts as logged out.
        return !getToken().isEmpty();
    }

    public void loginOut() {
        // Copying a blank MemberVo sets every profile field to null.
        vo2vo(new MemberVo());
        SharedPreferenceManager.getInstance().setToken("");
    }

    /**
     * Fetches the member of the kept token, copies it into the singleton, then calls ok().
     */
    public void refreshUserInfo(final OnCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", getToken());
        OkHttpManager.getInstance().post2json(jsonObject.toJSONString(), FXConstant.URL_USER_INFO, new OkHttpManager.OkCallBack() {
            @Override
            public void onResponse(String result) {
                // callBack.ok is called directly from this callback on the same thread, and only
                // on success; onFailure does nothing, so the caller is never told of a failure.
                vo2vo(JSON.parseObject(JSON.parseObject(result).getString("data"), MemberVo.class));
                callBack.ok();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
    }

    public String getToken() {
        // Only the shared instance reads the store; parsed instances keep their own field.
        return this == instance ? SharedPreferenceManager.getInstance().getToken() : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getHasVipDay() {
        return hasVipDay;
    }

    public void setHasVipDay(String hasVipDay) {
        this.hasVipDay = hasVipDay;
    }
}
