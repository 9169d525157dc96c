/*
 * Runs when confirm is pressed: checks that both fields are filled, derives an age from the ID
 * number, then either reports success directly or submits the pair to the server.
 */
package com.zeus.core.certification;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zeus.core.ZeusSDK;
import com.zeus.core.security.guard.PackageGuard;
import com.zeus.core.utils.LogUtils;

class ConfirmClickListener implements View.OnClickListener {
    final CertificationDialog dialog;

    ConfirmClickListener(CertificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = dialog.nameField.getText().toString();
        String idCard = dialog.idField.getText().toString();
        // Empty fields show a toast and keep the dialog open; the ID text is not checked further
        // until it is parsed below.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(v.getContext(), "请输入真实姓名", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            Toast.makeText(v.getContext(), "请输入身份证号", Toast.LENGTH_LONG).show();
            return;
        }
        int age = IdCardUtils.getAge(idCard);
        // A negative age means IdCardUtils rejected the ID number, and the dialog stays open for
        // another try.
        if (age < 0) {
            Toast.makeText(v.getContext(), "您的身份信息校验不通过，请重新填写", Toast.LENGTH_LONG).show();
        } else {
            LogUtils.d(CertificationDialog.TAG, "[age] " + age);
            // Set before submitting, so closing the dialog while the request is pending no longer
            // reports failure through the close button.
            dialog.certified = true;
            // When this holds, no request is sent, the locally derived age is reported as success,
            // and the name and ID number are not saved.
            if (ZeusSDK.getInstance().isNeedPackage() && !PackageGuard.isEnabled()) {
                dialog.dismiss();
                dialog.sensitiveWordFilter = null;
                if (dialog.listener != null) {
                    dialog.listener.onCertificationSuccess(age);
                }
                return;
            }
            RealNameCertification.submitCertification(name, idCard, new CertificationCallback(this, name, idCard));
        }
    }
}
