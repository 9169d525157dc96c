/*
 * Turns the binary captcha response into a bitmap for the controller's captcha dialog and hides
 * the dialog's error message. It is built with the content types the controller allows. On failure
 * it only shows a toast.
 */
package cn.m4399.recharge.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.m4399.recharge.thirdparty.http.BinaryHttpResponseHandler;
import cn.m4399.recharge.toolkit.ResourceHelper;

import org.apache.http.Header;

/**
 * 解析请求到的验证码图片。
 */
class CaptchaImageHandler extends BinaryHttpResponseHandler {
    final PayRequestController controller;

    CaptchaImageHandler(PayRequestController h, String[] vcTypes) {
        super(vcTypes);
        controller = h;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        Bitmap codeImage = null;
        if (binaryData != null) {
            // decodeByteArray returns null for bytes it cannot decode, so the dialog may receive a
            // null image.
            codeImage = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
        }
        // 验证码输入框未弹出，则不能设置验证图片。
        if (controller.captchaDialog != null) {
            controller.captchaDialog.setCodeImage(codeImage);
            controller.captchaDialog.setMessageVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        // A failed fetch leaves the dialog's current image in place.
        controller.showToast(ResourceHelper.getString("m4399_rec_id_refresh_no_network"));
    }

}
