/*
 * Runnable that exits the app only when its real-name listener was created with exitOnFail set;
 * otherwise it does nothing.
 */
package com.zeus.core.indulgence;

import com.zeus.core.utils.AppUtils;

class ExitAppTask implements Runnable {

    final IndulgenceManager.RealNameListener listener;

    ExitAppTask(IndulgenceManager.RealNameListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.exitOnFail) {
            AppUtils.exitApp();
        }
    }
}
