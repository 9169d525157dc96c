/*
 * Shows the current user id in a long toast on the main thread, but only when PackageGuard reports
 * a login.
 */
package com.zeus.pay.order.redeem;

import android.widget.Toast;

import com.zeus.core.ZeusSDK;
import com.zeus.core.security.guard.PackageGuard;

final class UserIdTask implements Runnable {

    @Override
    public void run() {
        long mid = ZeusSDK.getInstance().getUserId();
        if (PackageGuard.isLoggedIn()) {
            Toast.makeText(ZeusSDK.getInstance().getContext(), String.valueOf(mid), Toast.LENGTH_LONG).show();
        }
    }
}
