/*
 * Drives one payment request and reports it to a callback. startPay posts the NotifyRequest's URL
 * and params, and PayRequestHandler feeds the JSON reply back to onRequestSuccess. A "success"
 * reply must carry a matching uid before the parsed result reaches the PayCallback. A
 * "request_unusual" reply opens a captcha dialog unless mode has bit 4, and once the captcha
 * passes, requestPay runs again. Captcha fetch and check share one PersistentCookieStore so the
 * server can tie the image to the check. Every failure path goes through notifyFailure.
 */
package cn.m4399.recharge.core;

import android.content.Context;
import android.view.View;

import cn.m4399.common.ProgressDialog;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.notify.NotifyRequest;
import cn.m4399.recharge.thirdparty.http.AsyncHttpClient;
import cn.m4399.recharge.thirdparty.http.PersistentCookieStore;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.toolkit.FileUtils;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.ui.widget.FtnnIDCodeDialog;
import cn.m4399.recharge.ui.widget.ToastHelper;

import java.io.File;

import org.json.JSONObject;

public class PayRequestController<Type> {
    Context mContext;
    /**
     * Created the first time a captcha is needed and reused afterwards, with new listeners
     * attached on each show.
     */
    FtnnIDCodeDialog captchaDialog;
    private PersistentCookieStore cookieStore;

    private PayCallback<Type> callback;
    private NotifyRequest<Type> request;

    /**
     * Set and dismissed by PayRequestHandler around each pay request.
     */
    ProgressDialog progressDialog;
    String loadingTitle;
    /**
     * Bit flags: 2 suppresses the progress dialog, and 4 turns request_unusual into a failure
     * instead of a captcha. As an int field it starts at 0, which means neither.
     */
    int mode;

    public PayRequestController(Context context, NotifyRequest<Type> request,
            PayCallback<Type> callback) {
        this.mContext = context;
        this.request = request;
        this.callback = callback;
        cookieStore = new PersistentCookieStore(this.mContext);
    }

    /**
     * 获取验证码图片
     */
    final void requestCaptcha() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The cookie store is set here and in checkCaptcha so that both requests carry the same
        // session cookies.
        client.setCookieStore(cookieStore);
        String[] vcTypes = {
                "image/png", "image/jpeg"
        };
        client.get("https://m.payment.example/pay/sdk_pay_notify.php?ac=captcha", new CaptchaImageHandler(this,vcTypes));
    }

    /**
     * 验证码输入错误，显示提示。
     */
    final void showCaptchaError() {
        captchaDialog.setMessageVisibility(View.VISIBLE);
    }

    final void checkCaptcha(String inputCode) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("uid", Order2.getOrder().getUid());
        params.put("token", "");
        params.put("captcha", inputCode);
        Logger.debugObject("checkIdCode params: " + params);
        client.setCookieStore(cookieStore);
        client.post("https://m.payment.example/pay/sdk_pay_notify.php?ac=checkcap", params,
                new IdCheckHandler(this));
    }

    final void onIdCodeVerified() {
        captchaDialog.dismiss();
        // A verified code resends the original pay request, whose reply comes back to
        // onRequestSuccess.
        requestPay();
    }


    final void showToast(String message) {
        ToastHelper.show(mContext, message, 2000);
    }

    /**
     * 显示验证码对话框
     */
    private void showCaptchaDialog() {
        if (captchaDialog == null) {
            captchaDialog = new FtnnIDCodeDialog(mContext);
        }

        // Listeners are reattached on each show. The image is requested after show so that
        // captchaDialog is already set when the image handler runs.
        captchaDialog.setRefreshListener(new CaptchaRefreshListener(this));
        captchaDialog.setOkListener(new CaptchaSubmitListener(this));
        captchaDialog.show();

        requestCaptcha();
    }

    private void saveUid(String uid) {
        Order2.getOrder().setUid(uid);
        boolean done = false;
        // Writes the uid to .ftnncuid in the external SDK location when that file already exists
        // and is writable, otherwise to the app cache file. The result is only logged, so a failed
        // write does not stop the payment.
        File uidFile = FileUtils.getExternalSdkFile(".ftnncuid");
        if (uidFile != null && uidFile.exists() && uidFile.canWrite()) {
            done = FileUtils.writeFile(uidFile, uid);
        } else {
            uidFile = FileUtils.getCacheFile(mContext, ".ftnncuid");
            if (uidFile != null) {
                done = FileUtils.writeFile(uidFile, uid);
            }
        }
        Logger.debugObject("Write uid success?:  " + done);
    }

    /**
     * @return true if the response uid is valid for this order, else false.
     */
    private boolean checkUid(JSONObject r) {
        // Cases: a response uid that is missing, JSON null or empty gives 5001 and false. An empty
        // order uid adopts and saves the response uid. Order uid "a" against response uid "b"
        // gives 5002 and false. Equal uids pass unchanged.
        boolean checkResult = true;
        String thisUid = Order2.getOrder().getUid();
        // If response uid is not "null" or empty.
        if (!r.isNull("uid") && !StringUtils2.isEmpty(r.optString("uid"))) {
            // Extract uid.
            String uid = r.optString("uid");
            Logger.debugObject(thisUid + ": " + uid);

            if (StringUtils2.isEmpty(thisUid)) {
                // If this uid is empty, then do storage.
                saveUid(uid);
            } else if (!thisUid.equals(uid)) {
                // If this uid is different with response uid, notify error.
                notifyFailure(5002, PayResult
                        .messageOf(5002));
                checkResult = false;
            }
        } else {
            // If response uid is "null" or empty, notify error.
            notifyFailure(5001, PayResult.messageOf(5001));
            checkResult = false;
        }
        return checkResult;
    }

    final void onRequestSuccess(JSONObject response) {
        String stat = response.optString("stat");
        if ("success".equals(stat)) {
            // checkUid itself reports 5001 or 5002 through notifyFailure.
            if (checkUid(response)) {
                callback.onResult(true, 0, null, request.parse(response));
            }
        } else {
            String msg = response.optString("msg");
            Logger.log("onRequestSuccess, but get abnormal result: " + msg);
            // Every non-success stat maps to 3009, except mark_repeat (5006) and a request_unusual
            // that opens the captcha dialog.
            if ("error".equals(stat)) {
                notifyFailure(3009, msg);
            } else if ("request_unusual".equals(stat)) {
                // The request is abnormal.
                if (isUnusual(mode)) {
                    notifyFailure(3009, msg);
                } else {
                    // Show FTNN_id_code DIALOG.
                    showCaptchaDialog();
                }
            } else if ("mark_repeat".equals(stat)) {
                notifyFailure(5006, msg);
            } else if ("error_exceed_limits_sms".equals(stat)) {
                notifyFailure(3009, msg);
            } else {
                notifyFailure(3009, msg);
            }
        }
    }

    private void requestPay() {
        AsyncHttpClient client = new AsyncHttpClient();
        Logger.debugObject("requestImpl params: {" + request.getUrl() + "; " + request.getParams()
                + "}");
        client.post(request.getUrl(), request.getParams(),
                new PayRequestHandler(this));
    }

    public void startPay(String title) {
        // Must be set before requestPay so PayRequestHandler.onStart can title the progress
        // dialog.
        loadingTitle = title;

        requestPay();
    }

    final void notifyFailure(int code, String message) {
        // The request is told first, then the callback with null info.
        request.onFinish(false, code);
        callback.onResult(false, code, message, null);
    }

    private boolean isUnusual(int mode) {
        // Example: mode 6 is both unusual and silent; mode 2 is silent only.
        return (mode & 4) == 4;
    }

    final boolean isSilent(int mode) {
        return (mode & 2) == 2;
    }

    /**
     * 充值请求结果回调接口。
     */
    public static interface PayCallback<Type> {
        abstract void onResult(boolean success, int code, String describe, Type info);
    }
}
