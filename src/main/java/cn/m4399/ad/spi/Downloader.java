package cn.m4399.ad.spi;

import org.json.JSONObject;

/**
 * An app's own downloader for the APKs that ads offer; the SDK downloads itself when none is set.
 */
public interface Downloader {
    void download(String url, JSONObject extra, DownloadListener listener);
}
