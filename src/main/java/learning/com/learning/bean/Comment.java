/*
 * Holds one page of comments: a list of CommentVo rows and a total, with plain getters and setters
 * that a JSON parser can fill.
 */
package learning.com.learning.bean;

import java.util.List;

/**
 * A page of comments (comment).
 */
public class Comment {
    /**
     * Null until set, for example when the answer holds no list.
     */
    private List<CommentVo> data;
    /**
     * Kept as the answer gives it; 0 when not set.
     */
    private int total;

    public List<CommentVo> getData() {
        return data;
    }

    public void setData(List<CommentVo> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * A comment.
     */
    public static class CommentVo {
        /**
         * create_time is kept as the server's text and not parsed into a date.
         */
        private String headimg, nickname, ip, address, content, create_time;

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

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
