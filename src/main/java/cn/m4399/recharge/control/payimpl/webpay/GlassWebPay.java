package cn.m4399.recharge.control.payimpl.webpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.m4399.recharge.core.PayRequestController;
import cn.m4399.recharge.model.callback.PayCallback;
import cn.m4399.recharge.model.callback.PayStatusListener;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.pay.flow.base.PayFactory;
import cn.m4399.recharge.notify.RawNotifyRequest;
import cn.m4399.recharge.pay.rule.validator.AmountRangeValidator;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;

import java.util.List;

import org.json.JSONObject;

public class GlassWebPay extends WebPayBase {
    /**
     * Hides the base payListener, so dialogs opened by this class report to GlassPayDialogCallback
     * rather than WebPayDialogCallback.
     */
    private PayStatusListener payListener = new GlassPayDialogCallback(this);

    private GlassWebPay(FragmentActivity activity, int pid) {
        super(activity, pid);
        payChannel = new AmountRangeValidator();
    }

    final String getHintText() {
        // The hint is a resource prefix followed by the payment type's unknownErr text; it is the
        // last field of results built in GlassPayDialogCallback.
        return ResourceHelper.getString("m4399_rec_sms_hint_prefix") + payConfig.payType.unknownErr;
    }

    @Override
    public void showPayDialog(int pid, String url) {
        GlassPayWebDialog dialog = GlassPayWebDialog.newInstance(url);
        dialog.setResultListener(payListener);
        dialog.show(activity.getSupportFragmentManager(), "GlassPayWebDialog");
    }

    /**
     * Results in this flow arrive through GlassOrderCallback and GlassPayDialogCallback instead.
     */
    @Override
    protected void handleQueryResult(String url, JSONObject result) {
        // Do nothing actually.
    }

    /**
     * Check the weixin app is installed and can be opened.
     */
    private boolean checkWechatInstalled() {
        PackageManager packageManager = activity.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; the catch
            // below shows the same install-tips toast.
            PackageInfo pi = packageManager.getPackageInfo("com.tencent.mm", 0);
            if (pi != null) {
                Logger.log("Wechat app installed: %s, %s, %s", pi.packageName, pi.versionName,
                        pi.versionCode);
                // An installed package with no handler for the scheme still fails, with the same
                // toast.
                if (hasWeixinHandler(activity))
                    return true;

                Toast.makeText(activity, ResourceHelper.getStringId("m4399_rec_wx_install_tips"), Toast.LENGTH_LONG)
                        .show();
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info("The package %s inquired not exist", "com.tencent.mm");
            Toast.makeText(activity, ResourceHelper.getStringId("m4399_rec_wx_install_tips"), Toast.LENGTH_LONG)
                    .show();
        }

        // Reached when getPackageInfo returns null or throws.
        return false;
    }

    /**
     * Checks whether some activity handles the weixin:// scheme.
     */
    private boolean hasWeixinHandler(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("weixin://"));
        // MATCH_DEFAULT_ONLY counts only activities that accept implicit intents, so the list is
        // empty when nothing can open the scheme.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Shows the instruction and returns true when the payment can't go on.
     */
    private boolean checkPayPrecondition() {
        // The return sense is inverted: true means payment is blocked. A suspended config or a
        // non-payable state shows the shutdown instruction.
        if (payConfig.isSuspended() || !isPayable()) {
            showInstructDialog(payConfig.payType.shutdown);
            return true;
        }

        return false;
    }

    @Override
    public void createOrder() {
        // The && short-circuits, so when the precondition fails the install check and its toast
        // are skipped.
        if (!checkPayPrecondition() && checkWechatInstalled()) {
            RequestParams rp = createRequestParams(String.valueOf(mId));
            PayRequestController<JSONObject> task = new PayRequestController<>(activity,
                    new RawNotifyRequest(rp), new GlassOrderCallback(this));
            // Starts the request with a processing message; the reply goes to GlassOrderCallback.
            task.startPay(ResourceHelper.getString("m4399_rec_on_processing"));
        }
    }

    @Override
    public boolean startPay(Order2 order, PayCallback callback) {
        if (!super.startPay(order, callback) && checkWechatInstalled())
            prepareOrder(order);

        return true;
    }

    public static class GlassPayFactory implements PayFactory.PayFlowFactory {
        @Override
        public PayFactory create(FragmentActivity activity, int productId) {
            // The constructor is private, so instances come only from this factory.
            return new GlassWebPay(activity, productId);
        }
    }
}
