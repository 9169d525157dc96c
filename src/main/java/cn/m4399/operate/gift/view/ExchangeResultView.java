package cn.m4399.operate.gift.view;

/**
 * Description : 礼包兑换功能的 view
 */
public interface ExchangeResultView {

    /**
     * 显示兑换成功界面
     */
    void onExchangeSuccess(String title, String tip, String giftCode, String privateKey);

    /**
     * 显示兑换失败界面
     */
    void onExchangeFail(String title, String tip, String giftCode);

    /**
     * 显示正在兑换的ui
     */
    void showProgress();

    /**
     * 隐藏正在兑换的ui
     */
    void hideProgress();
}
