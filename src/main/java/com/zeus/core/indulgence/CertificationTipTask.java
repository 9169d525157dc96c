package com.zeus.core.indulgence;

import android.content.Context;

import com.zeus.core.ZeusSDK;
import com.zeus.user.ZeusUser;

/**
 * Builds a payment notice for a certified band, filled with a position and a total, plus the
 * shared real-name and update flags. The info is passed to showPreparedDialog with exitGame false.
 */
final class CertificationTipTask implements Runnable {

    /**
     * Zero-based; shown to the user one-based.
     */
    final int index;
    final int total;

    CertificationTipTask(int index, int total) {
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
        // The update button needs certification, support, and isNeedPackage or the "chaos"
        // platform.
        info.setShowUpdateInfo(isCertification && supportRealNameCertification && (ZeusSDK.getInstance().isNeedPackage() || "chaos".equals(ZeusSDK.getInstance().getPayPlatform())));
        info.setExitGame(false);
        info.setPolicyUrl(IndulgenceManager.policyUrl);
        Context context = ZeusSDK.getInstance().getContext();
        if (context != null) {
            String content = context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_pay_content_certification", "string", context.getPackageName()));
            // The format arguments are index + 1, the label "单次" and total, so index 0 with total
            // 3 gives 1 and 3 in that order.
            info.setContent(String.format(content, (index + 1), "单次", total));
        }
        IndulgenceManager.showPreparedDialog(info);
    }
}
