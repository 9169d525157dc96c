/*
 * Mutable holder for the outcome of a channel payment, read by PayManager when it builds the order
 * upload. The game order, Zeus order, product and payload fields start as empty strings. The
 * channel order id and extra info start null until set.
 */
package com.zeus.pay.api.entity;

public class ChannelPayResult {

    //游戏订单号
    private String orderId = "";

    private String zeusOrderId = "";

    //商品id
    private String productId = "";

    //商品名称
    private String productName = "";

    //游戏CP透传的参数
    private String developerPayload = "";

    //渠道订单号
    private String channelOrderId;

    //渠道的额外数据
    private String extraInfo;

    /**
     * Stays 0 unless setPrice is called. PayManager's upload takes its price from the request
     * params, not from here.
     */
    private int price;

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    @Override
    public String toString() {
        // Price is left out of this text, and an unset channelOrderId or extraInfo prints as null.
        return "PayResult{" +
                "orderId='" + orderId + '\'' +
                ", zeusOrderId='" + zeusOrderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", channelOrderId='" + channelOrderId + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }
}
