package com.zeus.pay.api.entity;

/**
 * 一次支付的信息：游戏的支付参数、SDK 订单号、服务器下单返回的扩展数据
 */
public class PayInfo {
    private PayParams payParams;
    private String zeusOrderId;
    private String extension;

    public PayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        return "PayInfo{payParams=" + payParams + ", zeusOrderId='" + zeusOrderId + "', extension='" + extension + "'}";
    }
}
