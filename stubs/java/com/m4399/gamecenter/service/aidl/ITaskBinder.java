/*
 * Stand-in for the game centre app's AIDL service interface (package com.m4399.gamecenter),
 * which is another app and not part of this build. It replaces that interface for
 * cn.m4399.operate.udid.UdidFetcher: asInterface gives the local service object, or a proxy
 * that sends the three calls over the binder (transactions 1 register, 2 unregister, 3 ask for
 * the udid, which the service answers through the registered callback).
 */
package com.m4399.gamecenter.service.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITaskBinder extends IInterface {
    String DESCRIPTOR = "com.m4399.gamecenter.service.aidl.ITaskBinder";

    void registerCallback(ISdkTaskCallback callback) throws RemoteException;

    void unregisterCallback(ISdkTaskCallback callback) throws RemoteException;

    void getGameBoxUdId() throws RemoteException;

    abstract class Stub extends android.os.Binder implements ITaskBinder {
        static final int REGISTER = IBinder.FIRST_CALL_TRANSACTION;
        static final int UNREGISTER = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int GET_UDID = IBinder.FIRST_CALL_TRANSACTION + 2;

        public static ITaskBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITaskBinder) {
                return (ITaskBinder) local;
            }
            return new Proxy(obj);
        }
    }

    class Proxy implements ITaskBinder {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void registerCallback(ISdkTaskCallback callback) throws RemoteException {
            call(Stub.REGISTER, callback);
        }

        @Override
        public void unregisterCallback(ISdkTaskCallback callback) throws RemoteException {
            call(Stub.UNREGISTER, callback);
        }

        @Override
        public void getGameBoxUdId() throws RemoteException {
            call(Stub.GET_UDID, null);
        }

        private void call(int code, ISdkTaskCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (code != Stub.GET_UDID) {
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                }
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
