/*
 * Holds one page of subjects plus a page count. Each subject is a set of string fields, and its
 * finish value marks its state.
 */
package learning.com.learning.bean;

import java.util.List;

/**
 * A page of subjects (Subject/subjectPageData).
 */
public class Subject {
    private List<SubjectVo> data;
    /**
     * Set apart from data and never checked against it; a loader can compare it with the page it
     * asked for.
     */
    private int pageTotal;

    public List<SubjectVo> getData() {
        return data;
    }

    public void setData(List<SubjectVo> data) {
        this.data = data;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    /**
     * A subject; finish "1" is complete, "0" is being updated, "2" is the grid's "more" cell.
     */
    public static class SubjectVo {
        /**
         * finish is a string, so its states are compared with equals("1") and the like. A null
         * finish matches none of the three values.
         */
        private String subject_id, subDesc, subImg, intro, finish;

        public String getSubject_id() {
            return subject_id;
        }

        public void setSubject_id(String subject_id) {
            this.subject_id = subject_id;
        }

        public String getSubDesc() {
            return subDesc;
        }

        public void setSubDesc(String subDesc) {
            this.subDesc = subDesc;
        }

        public String getSubImg() {
            return subImg;
        }

        public void setSubImg(String subImg) {
            this.subImg = subImg;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getFinish() {
            return finish;
        }

        public void setFinish(String finish) {
            this.finish = finish;
        }
    }
}
