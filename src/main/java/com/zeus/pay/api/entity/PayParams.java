/*
 * What the game asks to buy. The price is given in the unit set with setUnit (fen unless set
 * otherwise); getPrice always answers in fen (cents), the unit every reader of the pay chain uses.
 */
package com.zeus.pay.api.entity;

/**
 * 支付参数
 */
public class PayParams {

    /**
     * 价格单位
     */
    public enum UNIT {
        RMB_FEN(1),
        RMB_YUAN(100);

        private final int fen;

        UNIT(int fen) {
            this.fen = fen;
        }

        /**
         * 一个单位合多少分
         */
        public int getFen() {
            return fen;
        }
    }

    private int price;
    private UNIT unit = UNIT.RMB_FEN;
    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    private String productCategory;
    private String developerPayload;

    /**
     * @return 价格（分）
     */
    public int getPrice() {
        return price * unit.getFen();
    }

    /**
     * @param price 价格，单位见 setUnit
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public void setUnit(UNIT unit) {
        this.unit = unit == null ? UNIT.RMB_FEN : unit;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    @Override
    public String toString() {
        return "PayParams{price=" + getPrice() + ", orderId='" + orderId + "', productId='" + productId
                + "', productName='" + productName + "', productDesc='" + productDesc + "', productCategory='"
                + productCategory + "', developerPayload='" + developerPayload + "'}";
    }
}
