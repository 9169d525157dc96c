package cn.m4399.recharge.core;

import android.view.View;

/**
 * Click handler for the captcha dialog's confirm button; it passes the code typed in the dialog to
 * the controller for a server check.
 */
class CaptchaSubmitListener implements View.OnClickListener {
    final PayRequestController controller;

    CaptchaSubmitListener(PayRequestController h) {
        controller = h;
    }

    @Override
    public void onClick(View v) {
        controller.checkCaptcha(controller.captchaDialog.getCode());
    }
}
