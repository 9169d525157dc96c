/*
 * Adapts the HTTP client's file-download callbacks to an OnDownloadListener, with the response
 * body written to the file given to the constructor. Start, progress, failure and completion are
 * logged and forwarded. A finished request counts as success only when its status is one of the
 * accepted codes; any other status is turned into a failure.
 */
package cn.m4399.operate.control.update.upgrade;

import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.recharge.thirdparty.http.RangeFileAsyncHttpResponseHandler;
import cn.m4399.recharge.toolkit.Logger;

import java.io.File;

import org.apache.http.Header;

class DownloadResponseHandler extends RangeFileAsyncHttpResponseHandler {
    final UpgradeTask task;
    final Callbacks.OnDownloadListener listener;

    DownloadResponseHandler(UpgradeTask upgrader, File file,
                            Callbacks.OnDownloadListener listener) {
        super(file);

        this.task = upgrader;
        this.listener = listener;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable t, File file) {
        Logger.debugObject("doDownload, dowload onFailure: " + t.getMessage());
        // The listener gets the HTTP status and the throwable's localized message, which may be
        // null.
        listener.onDownloadFail(statusCode, t.getLocalizedMessage());
    }

    @Override
    public void onProgress(final int writtenLength, final int contentLength) {
        // 更新下载进度
        super.onProgress(writtenLength, contentLength);
        Logger.debugObject("doDownload, onProgress, written:total = "
                + writtenLength + ": " + contentLength);
        listener.onDownloadProgress(writtenLength, contentLength);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debugObject("doDownload, onStart...");
        listener.onDownloadStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        Logger.log("doDownload, download patch(apk) onSuccess " + statusCode);

        // 200 正常完成，206 断点续传，416 也视为下载成功
        if (statusCode != 200 && statusCode != 206 && statusCode != 416) {
            Logger.debugObject("doDownload, abnormal circumstance in download progress : {"
                    + statusCode + "}");
            // A 204, for example, reaches here and is reported as a failure with a null message.
            listener.onDownloadFail(statusCode, null);
        } else {
            listener.onDownloadSuccess();
        }
    }
}
