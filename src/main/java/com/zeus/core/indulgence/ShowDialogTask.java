package com.zeus.core.indulgence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.activity.ZeusDialogActivity;

/**
 * Opens ZeusDialogActivity as dialog type 103 with the DialogInfo as an extra. It skips this when
 * there is no SDK context, or while IndulgenceManager.realNameDialogShown is set.
 */
final class ShowDialogTask implements Runnable {

    final DialogInfo info;

    ShowDialogTask(DialogInfo info) {
        this.info = info;
    }

    @Override
    public void run() {
        Context context = ZeusSDK.getInstance().getContext();
        // The shared flag keeps this from opening while it is set; DialogCallbackImpl.cancel
        // clears it again.
        if (context != null && !IndulgenceManager.realNameDialogShown) {
            Intent intent = new Intent();
            intent.setClass(context, ZeusDialogActivity.class);
            intent.putExtra("DIALOG_TYPE", 103);
            intent.putExtra("INDULGENCE_INFO", info);
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context requires the new-task flag, or
                // Android rejects the call.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
