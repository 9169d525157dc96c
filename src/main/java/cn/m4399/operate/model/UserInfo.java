/*
 * Holds the device user id, loaded lazily from a '.ftnncuid' file.
 */
package cn.m4399.operate.model;

import android.content.Context;
import android.text.TextUtils;

import cn.m4399.recharge.toolkit.FileUtils;
import cn.m4399.recharge.toolkit.Logger;

public class UserInfo {
    String uid = "";

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                '}';
    }

    public void loadUid(Context context) {
        // Reads only while uid is empty: the external SDK file is tried first, and the app cache
        // file only if that gives nothing. A call after a successful read does no file access.
        if (TextUtils.isEmpty(uid)) {
            uid = FileUtils.readFile(FileUtils.getExternalSdkFile(".ftnncuid"));
            if (TextUtils.isEmpty(uid)) {
                uid = FileUtils.readFile(FileUtils.getCacheFile(context, ".ftnncuid"));
            }
        }
        Logger.infoObject("Read uid: " + uid);
    }

    /**
     * Always returns the fixed type "0".
     */
    public String getUserType() {
        return "0";
    }
}
