package cn.m4399.ad.spi;

/**
 * Progress of a download. onFinished codes: 0 downloaded, 1 the file was already complete,
 * 2 failed.
 */
public interface DownloadListener {
    void onStart();

    void onProgress(float percent, float downloadedInMB);

    void onFinished(int code);
}
