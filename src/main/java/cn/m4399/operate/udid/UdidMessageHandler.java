/*
 * Runs on the fetcher's Handler and turns the three udid outcomes into device-info updates, then
 * unbinds the service and starts the config load. Message 0 carries the udid, 1 means there is
 * none, and 2 is the timeout posted by readUdid(). These literals must stay equal to UdidFetcher's
 * MSG_ constants.
 */
package cn.m4399.operate.udid;

import android.os.Handler;
import android.os.Message;

import cn.m4399.operate.config.SdkEnvironment;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.StringUtils2;

class UdidMessageHandler implements Handler.Callback {
    final UdidFetcher fetcher;

    UdidMessageHandler(UdidFetcher fetcher) {
        this.fetcher = fetcher;
    }

    private void unbindUdidService() {
        // The flag is set before unbinding, so it records the teardown even when unbindService
        // throws.
        fetcher.serviceUnbound = true;
        try {
            fetcher.appContext.unbindService(fetcher.serviceConnection);
        } catch (Exception e) {
            // Just ignore it .
            Logger.debugObject("Service may be unbound already!");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        if (what == 0 && !fetcher.serviceUnbound) {
            // Udid received from the game center
            String udid = (String) msg.obj;
            // An empty result is stored as the empty string. A udid starting with 1000 is not
            // stored, so the device info keeps its earlier value, possibly null, and a later
            // readUdid() would bind the service again.
            if (StringUtils2.isEmpty(udid)) {
                SdkEnvironment.getInstance().getDeviceInfo().setUdid("");
            } else if (!udid.startsWith("1000")) {
                // Ignore any illegal udids.
                SdkEnvironment.getInstance().getDeviceInfo().setUdid(udid);
            }
            unbindUdidService();
            fetcher.loadConfig();
        } else if (what == 1) {
            // No udid available
            SdkEnvironment.getInstance().getDeviceInfo().setUdid("");
            unbindUdidService();
            fetcher.loadConfig();
        } else if (what == 2) {
            // The game center did not answer in time.
            Logger.debugObject("Read udid timeout...?: " + SdkEnvironment.getInstance().getDeviceInfo().getUdid());
            // If a result message has already unbound the service, the timeout only logs, so the
            // config is not loaded a second time in that order.
            if (!fetcher.serviceUnbound) {
                SdkEnvironment.getInstance().getDeviceInfo().setUdid("");
                unbindUdidService();
                fetcher.loadConfig();
            }
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }
}
