package cn.m4399.recharge.channel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.model.callback.PayCallback;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.core.PayRequestController;
import cn.m4399.recharge.pay.flow.base.PayFactory;
import cn.m4399.recharge.notify.RawNotifyRequest;
import cn.m4399.recharge.pay.rule.validator.AmountRangeValidator;
import cn.m4399.recharge.thirdparty.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class QqWalletPayment extends PayFactory {
    private final String qqPackage = "com.tencent.mobileqq";

    /**
     * 判断是否支持mqqapi://协议
     */
    private boolean canOpenMqqApi(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqapi://"));
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    final void openQqUrl(JSONObject result) {
        // A missing reply, or a url not starting with mqqapi, is shown as a communication error
        // instead of being handed to the system. For example, an https url is rejected here.
        if (result == null || !result.optString("url", "").startsWith("mqqapi")) {
            String msg = ResourceHelper.getString("m4399_rec_result_server_communication_error");
            this.showOrderError(msg);
            return;
        }
        //client 安装，直接使用客户端打开
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.optString("url")));
        activity.startActivity(intent);
        // The delay runs on the main looper, so showInquiry fires on the UI thread a fixed two
        // seconds after the QQ activity is started.
        new Handler(activity.getMainLooper()).
                postDelayed(new QqLaunchTask(this), 2000);
    }

    /**
     * 是否安装手Q或支持手Q支付api。
     */
    private boolean checkQqInstalled() {
        PackageManager packageManager = activity.getPackageManager();

        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so the catch
            // below is the not-installed path. Both failure paths show the install tips toast.
            PackageInfo packageInfo = packageManager.getPackageInfo(qqPackage, 0);
            if (packageInfo != null) {
                Logger.log("mobile qq installed: %s, %s, %s",
                        packageInfo.packageName, packageInfo.versionName, packageInfo.versionCode);
                if (canOpenMqqApi(activity)) {
                    Logger.log("Support mqqapi:// protocol");
                    return true;
                } else {
                    Toast.makeText(activity, ResourceHelper.
                            ofLateResId("m4399_rec_qq_install_tips"), Toast.LENGTH_LONG).show();
                    Logger.log("Do not Support mqqapi:// protocol");
                    return false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info("The package %s inquired not exist", qqPackage);
            Toast.makeText(activity, ResourceHelper.ofLateResId("m4399_rec_qq_install_tips"),
                    Toast.LENGTH_LONG).show();
        }
        return false;
    }

    @Override
    public void createOrder() {
        // On failure the user sees a second, shorter toast after the one checkQqInstalled already
        // showed.
        if(!checkQqInstalled()) {
            Toast.makeText(activity, ResourceHelper.getString("m4399_rec_qq_wallet_not_support"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = createRequestParams(String.valueOf(mId));
        String loadingLabel = ResourceHelper.getString("m4399_rec_on_processing");
        new PayRequestController<JSONObject>(activity, new RawNotifyRequest(params), new QqOrderCallback(this)).
                startPay(loadingLabel);
    }

    public static class Factory implements PayFactory.PayFlowFactory {
        @Override
        public PayFactory create(FragmentActivity activity, int payment) {
            return new QqWalletPayment(activity, payment);
        }
    }

    private QqWalletPayment(FragmentActivity activity, int payment) {
        super(activity, payment);
        payChannel = new AmountRangeValidator();
    }

    @Override
    public boolean startPay(Order2 order, PayCallback callback) {
        // A true from the base startPay ends the flow here. Otherwise the order is prepared only
        // if the client check passes, and true is returned in every branch.
        if (super.startPay(order, callback)) {
            return true;
        }
        boolean isQqInstalled = checkQqInstalled();
        if (isQqInstalled) {
            prepareOrder(order);
            return true;
        }
        return true;
    }
}
