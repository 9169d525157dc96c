package com.zeus.analytics.entity;

/**
 * 支付各阶段的统计事件；价格单位为分，购买数量默认 1。
 */
public class PayEvent {

    public enum PayEventType {
        CHECKOUT_ZEUS,
        CHECKOUT_ZEUS_FAILED,
        ORDER_ZEUS,
        ORDER_ZEUS_FAILED,
        ORDER_ZEUS_SUCCESS,
        CHECKOUT_CHANNEL,
        PAY_CANCEL,
        PAY_FAILED,
        CHANNEL_SUCCESS,
        ZEUS_SUCCESS,
        CP_SUCCESS
    }

    private PayEventType payEvent;
    private String payPlatform;
    private String productCategory;
    private String zeusOrderId;
    private String gameOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    private String extraMessage;
    private String detail;
    private int price;
    private int buyNum = 1;

    public PayEventType getPayEvent() {
        return payEvent;
    }

    public void setPayEvent(PayEventType payEvent) {
        this.payEvent = payEvent;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    @Override
    public String toString() {
        return "PayEvent{payEvent=" + payEvent + ", payPlatform='" + payPlatform + "', zeusOrderId='" + zeusOrderId
                + "', gameOrderId='" + gameOrderId + "', productId='" + productId + "', productName='" + productName
                + "', price=" + price + ", buyNum=" + buyNum + ", detail='" + detail + "'}";
    }
}
