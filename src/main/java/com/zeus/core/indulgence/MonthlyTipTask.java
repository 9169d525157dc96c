package com.zeus.core.indulgence;

import android.content.Context;

import com.zeus.core.ZeusSDK;
import com.zeus.user.ZeusUser;

/**
 * Monthly counterpart of CertificationTipTask: the same dialog flags and the same content string,
 * but labelled "每月". The info goes to showPreparedDialog without exiting the game.
 */
final class MonthlyTipTask implements Runnable {

    /**
     * Zero-based; shown to the user one-based.
     */
    final int index;
    final int total;

    MonthlyTipTask(int index, int total) {
        this.index = index;
        this.total = total;
    }

    @Override
    public void run() {
        DialogInfo info = new DialogInfo();
        boolean isCertification = IndulgenceManager.isRealNameCertified();
        boolean supportRealNameCertification = ZeusUser.getInstance().isSupportRealNameCertification();
        // 是否启用实名认证功能
        info.setShowRealName(!isCertification && supportRealNameCertification);
        // Same update-button rule as the other tip tasks.
        info.setShowUpdateInfo(isCertification && supportRealNameCertification && (ZeusSDK.getInstance().isNeedPackage() || "chaos".equals(ZeusSDK.getInstance().getPayPlatform())));
        info.setExitGame(false);
        info.setPolicyUrl(IndulgenceManager.policyUrl);
        Context context = ZeusSDK.getInstance().getContext();
        if (context != null) {
            String content = context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_pay_content_certification", "string", context.getPackageName()));
            // The arguments are index + 1, "每月" and total; for example, index 2 with total 5
            // becomes 3 and 5.
            info.setContent(String.format(content, (index + 1), "每月", total));
        }
        IndulgenceManager.showPreparedDialog(info);
    }
}
