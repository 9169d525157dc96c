/*
 * Receives the udid through the binder callback and posts it to the fetcher's Handler as message
 * 0, so the device info is changed on the Handler's thread. It then unregisters itself so no
 * further results arrive.
 */
package cn.m4399.operate.udid;

import android.os.RemoteException;

import cn.m4399.recharge.toolkit.Logger;

import com.m4399.gamecenter.service.aidl.ISdkTaskCallback;

class UdidTaskCallback extends ISdkTaskCallback.Stub {
    final UdidFetcher.UdidServiceConnection serviceConnection;

    UdidTaskCallback(UdidFetcher.UdidServiceConnection serviceConnection) {
        this.serviceConnection = serviceConnection;
    }

    @Override
    public void onGetUdId(String udid) throws RemoteException {
        Logger.debugObject("onGetUdId: " + udid);
        serviceConnection.fetcher.mHandler.obtainMessage(0, udid).sendToTarget();
        // taskBinder is set in onServiceConnected() before this callback is registered, so it is
        // non-null here.
        serviceConnection.fetcher.taskBinder.unregisterCallback(serviceConnection.udidCallback);
    }
}
