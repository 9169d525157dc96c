/*
 * Local IPay implementation that checks the pay parameters. When all checks pass it reports
 * success at once, with a result copied from the PayInfo; per its toast, this is what happens when
 * no channel package is built. A failed check shows a toast and never calls the listener.
 */
package com.zeus.pay.query;

import android.text.TextUtils;

import com.zeus.core.utils.ToastUtils;
import com.zeus.pay.api.IPay;
import com.zeus.pay.api.OnChannelPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.ChannelPayResult;
import com.zeus.pay.api.entity.PayInfo;
import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class LocalPayChannel implements IPay {

    @Override
    public void pay(PayInfo payInfo, OnChannelPayListener listener) {

        String errorMsg = "";
        // Checks run in order and only the first failure is shown; e.g. an empty productId hides
        // any problem with the name or price.
        if (TextUtils.isEmpty(payInfo.getPayParams().getProductId())) {
            errorMsg = "[pay 接口调用] 支付参数错误，productId不可为空，请修改！！！";
        } else if (!payInfo.getPayParams().getProductId().matches("[0-9]+")) {
            errorMsg = "[pay 接口调用] 支付参数错误，productId非纯数字，请修改！！！";
        } else if (TextUtils.isEmpty(payInfo.getPayParams().getProductName())) {
            errorMsg = "[pay 接口调用] 支付参数错误，productName不可为空，请修改！！！";
        } else if (payInfo.getPayParams().getProductName().matches(".*[\\#\\'\\&\\/\\?\\$\\^\\*\\:\\）\\（\\<\\>\\,\\\\\\|\\%\\+\\!\\-\\=\\)\\(\\@\\`\\·\\、\\.\\;\\}\\{\\[\\]\\ ]+.*")) {
            errorMsg = "[pay 接口调用] 支付参数错误，productName包含特殊字符，请修改！！！";
        } else if (TextUtils.isEmpty(payInfo.getPayParams().getProductDesc())) {
            errorMsg = "[pay 接口调用] 支付参数错误，productDesc不可为空，请修改！！！";
        } else if (payInfo.getPayParams().getProductDesc().matches(".*[\\#\\'\\&\\/\\?\\$\\^\\*\\:\\）\\（\\<\\>\\,\\\\\\|\\%\\+\\!\\-\\=\\)\\(\\@\\`\\·\\、\\.\\;\\}\\{\\[\\]\\ ]+.*")) {
            errorMsg = "[pay 接口调用] 支付参数错误，productDesc包含特殊字符，请修改！！！";
        } else if (payInfo.getPayParams().getPrice() <= 0) {
            errorMsg = "[pay 接口调用] 支付参数错误，price必须大于0，请修改！！！";
        } else if (!TextUtils.isEmpty(payInfo.getPayParams().getOrderId()) && !payInfo.getPayParams()
                .getOrderId().matches("[0-9a-zA-Z_]+")) {
            errorMsg = "[pay 接口调用] 支付参数错误，orderId只可以包含数字、字母和下划线，请修改！！！（单机游戏不需要传此字段）";
        } else {
            ToastUtils.showToast("[pay 接口调用] 接口调用成功，未打渠道包的情况下默认返回支付成功，确认可以收到支付成功的回调，并且游戏可以正常发货。");
            ChannelPayResult channelPayResult = new ChannelPayResult();
            channelPayResult.setOrderId(payInfo.getPayParams().getOrderId());
            channelPayResult.setZeusOrderId(payInfo.getZeusOrderId());
            channelPayResult.setProductId(payInfo.getPayParams().getProductId());
            channelPayResult.setProductName(payInfo.getPayParams().getProductName());
            channelPayResult.setDeveloperPayload(payInfo.getPayParams().getDeveloperPayload());
            // A null listener gets no callback, but the success toast still shows.
            if (null != listener) {
                listener.onPaySuccess(channelPayResult);
            }
            return;
        }
        ToastUtils.showToast(errorMsg);
    }

    @Override
    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        if (null == listener) {
            ToastUtils.showToast("[queryPayOrder 接口调用] OnQueryPayOrderListener参数不能传null.");
            return;
        }
        // The sample list always holds one order with productId "1" and empty ids, so
        // onQueryFailed is never called here.
        List<PayOrderInfo> orderInfoList = new ArrayList<>();
        PayOrderInfo orderInfo = new PayOrderInfo();
        orderInfo.setOrderId("");
        orderInfo.setZeusOrderId("");
        orderInfo.setProductId("1");
        orderInfo.setProductName("测试商品1");
        orderInfo.setDeveloperPayload("");
        orderInfoList.add(orderInfo);
        listener.onQuerySuccess(orderInfoList);
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Returns true for any method name, including null.
        return true;
    }
}
