/*
 * Holds one page of chapters: a list of CateClassVo rows and the number of pages, with plain
 * getters and setters that a JSON parser can fill.
 */
package learning.com.learning.bean;

import java.util.List;

/**
 * A page of chapters (Subject/getChapterPageData, Subject/hotOutlinePageData).
 */
public class CateClass {
    /**
     * Null until set, for example when the answer holds no list.
     */
    private List<CateClassVo> data;
    /**
     * Number of pages in the whole result; 0 when not set.
     */
    private int pageTotal;

    public List<CateClassVo> getData() {
        return data;
    }

    public void setData(List<CateClassVo> data) {
        this.data = data;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    /**
     * A chapter; tagTitle "1" marks a section header row.
     */
    public static class CateClassVo {
        /**
         * All kept as text; tagTitle is compared as a string, not a number.
         */
        private String cateId, cateDesc, intro, tagTitle, cover;
        /**
         * Default to 0 when the answer leaves them out.
         */
        private int click, chapterNum;

        public String getCateId() {
            return cateId;
        }

        public void setCateId(String cateId) {
            this.cateId = cateId;
        }

        public String getCateDesc() {
            return cateDesc;
        }

        public void setCateDesc(String cateDesc) {
            this.cateDesc = cateDesc;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getTagTitle() {
            return tagTitle;
        }

        public void setTagTitle(String tagTitle) {
            this.tagTitle = tagTitle;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getClick() {
            return click;
        }

        public void setClick(int click) {
            this.click = click;
        }

        public int getChapterNum() {
            return chapterNum;
        }

        public void setChapterNum(int chapterNum) {
            this.chapterNum = chapterNum;
        }
    }
}
