/*
 * Carries one message as four strings: an id, a head image, a nickname and the content. Nothing
 * checks them, so any of them may be null.
 */
package learning.com.learning.bean;

/**
 * A message shown by MainActivity's gift animation.
 */
public class MsgVo {
    private String msgid, headimg, nickname, content;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
