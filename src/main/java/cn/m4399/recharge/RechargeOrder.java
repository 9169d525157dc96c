package cn.m4399.recharge;

/**
 * 充值订单类，记录充值订单校验相关信息，作为回调参数。
 */
public final class RechargeOrder {
    /**
     * Each field starts as a placeholder naming itself, so a default-constructed order prints
     * readable markers rather than nulls.
     */
    private String payChannel = "(payChannel)";// 付费渠道
    /**
     * There is no setter for orderId; it can only be set through the four-argument constructor.
     */
    private String orderId = "(orderId)";// 订单号
    private String money = "(money)";// 充值金额
    private String goods = "(goods)";// 购买商品

    /**
     * Gets the subject of the paying order, formed by your product and etc.
     *
     * @return gamer 's product and etc with '+'.
     */
    public final String getGoods() {
        return goods;
    }

    /**
     * 得到本次充值金额
     *
     * @return this order's payment.
     */
    public final String getJe() {
        return money;
    }

    /**
     * 得到订单号
     *
     * @return the order's ID.
     */
    public final String getOrderId() {
        return orderId;
    }

    /**
     * 得到本次充值的付费渠道
     *
     * @return The payment channel.
     */
    public String getPayChannel() {
        return payChannel;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    /**
     * Sets the money field; "Je" is kept as the name used by getJe.
     */
    public void setJe(String money) {
        this.money = money;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    /**
     * RechargeOrder constructor.
     */
    public RechargeOrder() {
    }

    /**
     * RechargeOrder constructor.
     */
    public RechargeOrder(String channel, String orderId, String money, String goods) {
        this.payChannel = channel;
        this.orderId = orderId;
        this.money = money;
        this.goods = goods;
    }

    @Override
    public String toString() {
        // Format is "[channel, orderId, money, goods]"; null fields print as "null".
        return "[" + payChannel + ", " + orderId + ", " + money + ", " + goods + "]";
    }
}
