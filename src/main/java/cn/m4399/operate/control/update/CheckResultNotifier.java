/*
 * Wraps one check result so UpgradeChecker can hand it to its executor; run calls the checker's
 * listener on whatever thread the executor uses.
 */
package cn.m4399.operate.control.update;

import cn.m4399.operate.model.CheckApkResult;

/**
 * 信息通知器
 */
class CheckResultNotifier implements Runnable {
    final UpgradeChecker upgradeChecker;
    final CheckApkResult upgradeInfo;

    CheckResultNotifier(UpgradeChecker upgradeChecker, CheckApkResult upgradeInfo) {
        this.upgradeChecker = upgradeChecker;
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public void run() {
        upgradeChecker.mListener.onCheckResult(upgradeInfo);
    }
}
