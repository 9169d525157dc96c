package com.zeus.message.notification;

import com.zeus.core.ui.dialog.DefaultDialog;
import com.zeus.core.utils.LogUtils;

/**
 * "不要福利"：不开启通知（提示只出现一次）
 */
class CancelClickListener implements DefaultDialog.OnClickListener {

    @Override
    public void onClick(DefaultDialog dialog) {
        LogUtils.d("com.zeus.message.a.a.d", "[notification permission refused] ");
    }
}
