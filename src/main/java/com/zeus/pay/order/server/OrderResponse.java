package com.zeus.pay.order.server;

/**
 * 服务器下单的应答
 */
public class OrderResponse {
    private String orderId;
    private String extension;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
