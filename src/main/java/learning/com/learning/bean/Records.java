/*
 * Holds a list of purchase records, each keeping its type, order number, amount and receive time
 * as strings.
 */
package learning.com.learning.bean;

import java.util.List;

/**
 * The member's purchases (recharge_records).
 */
public class Records {
    /**
     * Null until setData is called; no empty list is made here.
     */
    private List<RecordVo> data;

    public List<RecordVo> getData() {
        return data;
    }

    public void setData(List<RecordVo> data) {
        this.data = data;
    }

    /**
     * A purchase; type "0" membership, "1" subject, "2" video.
     */
    public static class RecordVo {
        /**
         * money and receive_time stay strings, so a sum or a date order needs parsing first. type
         * compares as a string, "0" and not 0.
         */
        private String type, order_no, money, receive_time;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public void setReceive_time(String receive_time) {
            this.receive_time = receive_time;
        }
    }
}
