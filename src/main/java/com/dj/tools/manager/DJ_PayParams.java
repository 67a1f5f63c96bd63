package com.dj.tools.manager;

/** What the game pays: the amount in fen. The order id is filled from the server's answer. */
public class DJ_PayParams {
    private int amount;
    private String orderId;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
