package com.zeus.core.indulgence;

import android.content.Context;

import com.zeus.core.ZeusSDK;
import com.zeus.user.ZeusUser;

/**
 * Builds the minors' payment notice with the shared real-name and update flags, and no exit. The
 * content comes from the zeus_indulgence_pay_content_juveniles string formatted with "8". The info
 * is then passed to showPreparedDialog.
 */
final class JuvenileTipTask implements Runnable {

    @Override
    public void run() {
        DialogInfo info = new DialogInfo();
        boolean isCertification = IndulgenceManager.isRealNameCertified();
        boolean supportRealNameCertification = ZeusUser.getInstance().isSupportRealNameCertification();
        // 是否启用实名认证功能
        info.setShowRealName(!isCertification && supportRealNameCertification);
        // Same rule as the other tips: certified, supported, and isNeedPackage or the "chaos"
        // platform.
        info.setShowUpdateInfo(isCertification && supportRealNameCertification && (ZeusSDK.getInstance().isNeedPackage() || "chaos".equals(ZeusSDK.getInstance().getPayPlatform())));
        info.setExitGame(false);
        info.setPolicyUrl(IndulgenceManager.policyUrl);
        Context context = ZeusSDK.getInstance().getContext();
        if (context != null) {
            String content = context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_pay_content_juveniles", "string", context.getPackageName()));
            // "8" is substituted as the string's one format argument; a context of null leaves
            // content unset.
            info.setContent(String.format(content, "8"));
        }
        IndulgenceManager.showPreparedDialog(info);
    }
}
