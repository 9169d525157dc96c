/*
 * Handles the server's answer to a submitted certification. On success it first stores the entered
 * name and ID number locally. Both paths then close the owning dialog, drop its sensitive-word
 * filter and forward the outcome to the dialog's listener when one is set.
 */
package com.zeus.core.certification;

import com.zeus.core.callback.Callback;

class CertificationCallback implements Callback<Integer> {
    final String name;
    final String idCard;
    final ConfirmClickListener owner;

    CertificationCallback(ConfirmClickListener owner, String name, String idCard) {
        this.owner = owner;
        this.name = name;
        this.idCard = idCard;
    }

    @Override
    public void onSuccess(Integer result) {
        RealNameCertification.saveName(name);
        RealNameCertification.saveIdCard(idCard);
        owner.dialog.dismiss();
        owner.dialog.sensitiveWordFilter = null;
        if (owner.dialog.listener != null) {
            owner.dialog.listener.onCertificationSuccess(result);
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        owner.dialog.dismiss();
        owner.dialog.sensitiveWordFilter = null;
        if (owner.dialog.listener != null) {
            owner.dialog.listener.onCertificationFailed();
        }
    }
}
