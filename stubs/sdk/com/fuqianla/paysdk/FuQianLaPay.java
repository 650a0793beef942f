// Stand-in for the pay SDK (not served by any reachable registry), with only the members the app calls.
package com.fuqianla.paysdk;

import android.app.Activity;

/** A billing stand-in that answers unpaid: startPay pays nothing and starts nothing. */
public class FuQianLaPay {
    private static volatile FuQianLaPay lastOrder;
    private String orderID, subject, body, notifyUrl, channel;
    private double amount;

    private FuQianLaPay() { }

    public static class Builder {
        private final FuQianLaPay pay = new FuQianLaPay();

        public Builder(Activity activity) { }

        public Builder model(int model) { return this; }

        public Builder orderID(String orderID) { pay.orderID = orderID; return this; }

        public Builder amount(double amount) { pay.amount = amount; return this; }

        public Builder subject(String subject) { pay.subject = subject; return this; }

        public Builder body(String body) { pay.body = body; return this; }

        public Builder notifyUrl(String notifyUrl) { pay.notifyUrl = notifyUrl; return this; }

        public FuQianLaPay build() { return pay; }
    }

    /** Keeps this order, with the channel, as the last one; nothing is paid. */
    public void startPay(String channel) {
        this.channel = channel;
        lastOrder = this;
    }

    public static FuQianLaPay getLastOrder() { return lastOrder; }

    public String getOrderID() { return orderID; }

    public double getAmount() { return amount; }

    public String getSubject() { return subject; }

    public String getBody() { return body; }

    public String getNotifyUrl() { return notifyUrl; }

    public String getChannel() { return channel; }

    public boolean isPaid() { return false; }
}
