/*
 * Groups the listener interfaces for download progress, upgrade-check results and configuration
 * loading; the class itself holds no state.
 */
package cn.m4399.operate.model.callback;

import cn.m4399.operate.UpgradeInfo;

import org.json.JSONObject;

public class Callbacks {

    public interface OnDownloadListener {
        void onDownloadProgress(long recvd, long total);

        void onDownloadStart();

        void onDownloadSuccess();

        void onDownloadFail(int statusCode, String reason);
    }

    public interface OnCheckFinishedListener {
        void onCheckResponse(UpgradeInfo ui);
    }

    public interface OnConfigInitedListener {
        void onConfigInited(JSONObject config);
    }
}
