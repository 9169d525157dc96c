/*
 * Builds a notice DialogInfo for a user without real-name certification and passes it to
 * IndulgenceManager.showPreparedDialog. It includes the real-name button and tips when
 * certification is missing but supported, and it never asks to exit the game.
 */
package com.zeus.core.indulgence;

import android.content.Context;

import com.zeus.core.ZeusSDK;
import com.zeus.user.ZeusUser;

final class UncertifiedTipTask implements Runnable {

    @Override
    public void run() {
        boolean isCertification = IndulgenceManager.isRealNameCertified();
        boolean supportRealNameCertification = ZeusUser.getInstance().isSupportRealNameCertification();
        // 是否启用实名认证功能
        boolean isUseRealName = !isCertification && supportRealNameCertification;

        DialogInfo info = new DialogInfo();
        info.setShowRealName(isUseRealName);
        // The update button needs certification plus support, plus either isNeedPackage or the pay
        // platform "chaos".
        info.setShowUpdateInfo(isCertification && supportRealNameCertification && (ZeusSDK.getInstance().isNeedPackage() || "chaos".equals(ZeusSDK.getInstance().getPayPlatform())));
        info.setExitGame(false);
        info.setPolicyUrl(IndulgenceManager.policyUrl);
        Context context = ZeusSDK.getInstance().getContext();
        // Without a context the info is still shown, just with no content text.
        if (context != null) {
            info.setContent(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_pay_content_not_certification", "string", context.getPackageName())));
            if (isUseRealName) { // 是否显示实名认证
                String tips = context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_real_name_tips", "string", context.getPackageName()));
                // The tips go in the second item line, which the dialog hides when it is empty.
                info.setSecondItem(tips);
            }
        }
        IndulgenceManager.showPreparedDialog(info);
    }
}
