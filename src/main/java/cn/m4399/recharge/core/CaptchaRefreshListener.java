/*
 * Click handler for the captcha dialog's refresh button: it clears the typed code, then asks the
 * controller for a new image.
 */
package cn.m4399.recharge.core;

import android.view.View;

class CaptchaRefreshListener implements View.OnClickListener {
    final PayRequestController controller;

    CaptchaRefreshListener(PayRequestController h) {
        controller = h;
    }

    @Override
    public void onClick(View v) {
        controller.captchaDialog.clearCode();
        controller.requestCaptcha();
    }
}
