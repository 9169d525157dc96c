package com.zeus.core.indulgence;

import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.LogUtils;

/**
 * 关闭防沉迷提示后退出游戏
 */
class ExitGameTask implements Runnable {

    final DialogCallbackImpl callback;

    ExitGameTask(DialogCallbackImpl callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LogUtils.d(IndulgenceManager.TAG, "[indulgence exit game] ");
        AppUtils.exitApp();
    }
}
