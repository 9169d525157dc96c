/*
 * Progress callbacks for a payment: its start, an error with code and text, and interim processing
 * messages.
 */
package cn.m4399.recharge.model.callback;

public interface PayStatusListener {

    void onPayStart();

    /**
     * @param code    错误码
     * @param message 错误提示
     */
    void onPayError(int code, String message);

    /**
     * @param message 动态提示
     */
    void onPayProcessing(String message);
}
