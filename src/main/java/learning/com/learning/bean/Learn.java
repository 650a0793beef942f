/*
 * Holds one page of a chapter's lessons; LearningActivity parses the answer's data into it, shows
 * getData and stops load-more using getPageTotal.
 */
package learning.com.learning.bean;

import java.util.List;

/**
 * A page of the lessons of a chapter (Subject/getCateClassPageData).
 */
public class Learn {
    private List<LearnVo> data;
    /**
     * Number of pages; LearningActivity keeps asking for more pages while its page counter is
     * below this value.
     */
    private int pageTotal;

    public List<LearnVo> getData() {
        return data;
    }

    public void setData(List<LearnVo> data) {
        this.data = data;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    /**
     * A lesson; free "1" is for VIP members only.
     */
    public static class LearnVo {
        /**
         * free is kept as text, so the VIP check compares strings.
         */
        private String id, cateName, free;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCateName() {
            return cateName;
        }

        public void setCateName(String cateName) {
            this.cateName = cateName;
        }

        public String getFree() {
            return free;
        }

        public void setFree(String free) {
            this.free = free;
        }
    }
}
