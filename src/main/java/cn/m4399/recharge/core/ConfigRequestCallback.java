/*
 * Turns the reply to the payment channel config request started by RecConfigLoader.load into a
 * call on that loader. onStart shows a progress dialog and stores it in the loader's
 * progressDialog field, and onFinish dismisses and clears it, so the dialog spans the whole
 * request. A JSON success goes to applyConfig, and a null body or either failure form goes to
 * fallbackConfig, so the loader's listener hears back on each of these paths.
 */
package cn.m4399.recharge.core;

import android.content.Context;

import cn.m4399.common.ProgressDialog;
import cn.m4399.recharge.thirdparty.http.JsonHttpResponseHandler;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 回调：加载配置
 */
class ConfigRequestCallback extends JsonHttpResponseHandler {
    final RecConfigLoader loader;
    final Context context;

    ConfigRequestCallback(RecConfigLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        Logger.debugObject("load rec config, onSuccess: [ statusCode=" + statusCode
                + ", response=" + response + "]");
        // A successful request can still carry no JSON object, and that case is handled the same
        // as a failed request.
        if (response != null) {
            loader.applyConfig(response);
        } else {
            loader.fallbackConfig();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The null check lets onFinish run even if no dialog was stored; clearing the field drops
        // the reference to the dismissed dialog.
        if (loader.progressDialog != null) {
            loader.progressDialog.dismiss();
            loader.progressDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loader.progressDialog = ProgressDialog.showProgress(context, ResourceHelper
                .getString("m4399_rec_on_fetching_config"));
    }

    /**
     * The two failure overloads differ only in whether the error body parsed as JSON, and both end
     * in fallbackConfig.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        Logger.debugObject("load rec config, onFailure: [ statusCode=" + statusCode
                + ", errorResponse=" + errorResponse + "]");
        loader.fallbackConfig();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Logger.debugObject("load rec config, onFailure: [ statusCode=" + statusCode
                + ", responseString=" + responseString + "]");
        loader.fallbackConfig();
    }
}
