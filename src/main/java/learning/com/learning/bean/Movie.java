/*
 * Holds one page of videos as a list together with a total count. Each video is a serializable set
 * of string fields plus an int flag. Movie itself is not Serializable, so only single MovieVo
 * items can travel in an Intent.
 */
package learning.com.learning.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of videos (movie).
 */
public class Movie {
    /**
     * Null until setData is called; nothing here creates an empty list.
     */
    private List<MovieVo> data;
    /**
     * Stored apart from data and never checked against it, so it need not equal data.size().
     */
    private int total;

    public List<MovieVo> getData() {
        return data;
    }

    public void setData(List<MovieVo> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * A video, passed to PlayerActivity as an extra; isfree 0 plays whole, otherwise a preview only.
     */
    public static class MovieVo implements Serializable {
        /**
         * Serializable writes every field with the object, so any new field must itself be
         * serializable or passing a MovieVo through an Intent fails.
         */
        private String move_id, title, playUrl, cover, details;
        private int isfree;

        public String getMove_id() {
            return move_id;
        }

        public void setMove_id(String move_id) {
            this.move_id = move_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public int getIsfree() {
            return isfree;
        }

        public void setIsfree(int isfree) {
            this.isfree = isfree;
        }
    }
}
