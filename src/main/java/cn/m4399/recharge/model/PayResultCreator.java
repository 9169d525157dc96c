/*
 * Parcelable creator behind PayResult.CREATOR; createFromParcel delegates to the Parcel
 * constructor and newArray returns an empty array of the given size.
 */
package cn.m4399.recharge.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PayResultCreator implements Parcelable.Creator<PayResult> {
    @Override
    public PayResult createFromParcel(Parcel in) {
        return new PayResult(in);
    }

    @Override
    public PayResult[] newArray(int size) {
        return new PayResult[size];
    }
}
