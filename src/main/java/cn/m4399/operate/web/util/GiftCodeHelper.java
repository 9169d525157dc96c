package cn.m4399.operate.web.util;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.config.SdkEnvironment;
import cn.m4399.recharge.thirdparty.http.AsyncHttpClient;
import cn.m4399.recharge.thirdparty.http.JsonHttpResponseHandler;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.toolkit.Logger;

/**
 * 礼包兑换码提交: POSTs the code with the game key and the device JSON (with uid) to the gift
 * server; the reply {code, result: {success_tip, gift_mark}} goes to the handler.
 */
public class GiftCodeHelper {
    static final String URL = "https://m.gameapi.example/openapi/gift-exchange.html";

    public static void checkGiftCode(String code, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("game_key", OperateCenterConfig.getConfig().getGameKey());
        params.put("device", SdkEnvironment.getInstance().buildParamsWithUid());
        Logger.debugObject("check gift code params: " + params);
        new AsyncHttpClient().post(URL, params, handler);
    }
}
