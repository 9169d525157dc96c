/*
 * A see-through activity that hosts the platform's dialogs started from anywhere: DIALOG_TYPE 102
 * the privacy consent (PRIVACY_POLICY_SHOW_CANCEL: show the close button), 103 the anti-addiction
 * notice (INDULGENCE_INFO: a DialogInfo). It finishes when the dialog's flow ends.
 */
package com.zeus.core.api.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zeus.core.indulgence.DialogInfo;
import com.zeus.core.indulgence.IndulgenceManager;
import com.zeus.core.privacy.PrivacyPolicy;
import com.zeus.core.utils.LogUtils;

/**
 * 平台对话框 Activity
 */
public class ZeusDialogActivity extends Activity {
    private static final String TAG = "com.zeus.core.api.activity.ZeusDialogActivity";
    public static final int TYPE_PRIVACY_POLICY = 102;
    public static final int TYPE_INDULGENCE = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int type = intent.getIntExtra("DIALOG_TYPE", 0);
        LogUtils.d(TAG, "[dialog type] " + type);
        if (type == TYPE_PRIVACY_POLICY) {
            boolean showCancel = intent.getBooleanExtra("PRIVACY_POLICY_SHOW_CANCEL", false);
            PrivacyPolicy.showUserProtocolDialog(this, showCancel, new PrivacyPolicy.PrivacyPolicyEndListener() {
                @Override
                public void OnPrivacyPolicyEnd() {
                    finish();
                }
            });
        } else if (type == TYPE_INDULGENCE) {
            DialogInfo info = (DialogInfo) intent.getSerializableExtra("INDULGENCE_INFO");
            IndulgenceManager.showIndulgenceDialog(this, info, new IndulgenceManager.IndulgenceEndListener() {
                @Override
                public void OnIndulgenceEnd() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }
}
