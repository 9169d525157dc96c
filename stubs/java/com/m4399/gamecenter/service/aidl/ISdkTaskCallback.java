/*
 * Stand-in for the game centre app's AIDL callback interface (package com.m4399.gamecenter),
 * which is another app and not part of this build. It replaces that interface for
 * cn.m4399.operate.udid.UdidTaskCallback: the game centre calls onGetUdId with its udid, in this
 * process directly or through the binder (transaction 1, the udid as a string).
 */
package com.m4399.gamecenter.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISdkTaskCallback extends IInterface {
    String DESCRIPTOR = "com.m4399.gamecenter.service.aidl.ISdkTaskCallback";
    int TRANSACTION_ON_GET_UDID = IBinder.FIRST_CALL_TRANSACTION;

    void onGetUdId(String udid) throws RemoteException;

    abstract class Stub extends Binder implements ISdkTaskCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_ON_GET_UDID) {
                data.enforceInterface(DESCRIPTOR);
                onGetUdId(data.readString());
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
