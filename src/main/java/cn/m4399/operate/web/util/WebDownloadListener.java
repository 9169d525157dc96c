package cn.m4399.operate.web.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * 游戏盒下载: a download started in the game-box page goes to the system download manager
 * (public Downloads folder) with a toast; without a download manager the toast says so.
 */
public class WebDownloadListener implements android.webkit.DownloadListener {

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        Context context = OperateCenterConfig.getConfig().getAppContext();
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            Toast.makeText(context, ResourceHelper.getString("m4399_rec_result_no_network"), Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimetype);
        request.addRequestHeader("User-Agent", userAgent);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        manager.enqueue(request);
        Toast.makeText(context, ResourceHelper.getString("m4399single_tip_download_start") + " "
                + ResourceHelper.getString("m4399single_hint_download_dest"), Toast.LENGTH_LONG).show();
    }
}
