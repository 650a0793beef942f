/*
 * Wraps a list of ReulVo entries in one serializable object. setData keeps the list reference it
 * is given without copying, so later changes to that list show through getData. getData returns
 * null until setData is called. Each ReulVo is a non-static inner class, so one can only be
 * created through an enclosing Reul instance, and serializing it also writes that enclosing Reul.
 */
package learning.com.learning.bean;

import java.io.Serializable;
import java.util.List;

public class Reul implements Serializable {


    private List<ReulVo> data;

    public List<ReulVo> getData() {
        return data;
    }

    public void setData(List<ReulVo> data) {
        this.data = data;
    }

    public class ReulVo implements Serializable {
        /**
         * All four are strings, days included, so any numeric use of them has to parse first; each
         * is null until set.
         */
        private String rule_id, vipdesc, zhekou, days;
        /**
         * The only numeric field; it defaults to 0.0 when never set.
         */
        private double money;

        public String getRule_id() {
            return rule_id;
        }

        public void setRule_id(String rule_id) {
            this.rule_id = rule_id;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public String getVipdesc() {
            return vipdesc;
        }

        public void setVipdesc(String vipdesc) {
            this.vipdesc = vipdesc;
        }

        public String getZhekou() {
            return zhekou;
        }

        public void setZhekou(String zhekou) {
            this.zhekou = zhekou;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }


    }

}
