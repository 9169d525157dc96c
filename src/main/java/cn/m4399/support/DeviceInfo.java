/*
 * Gathers device identifiers, location and connection type from Android system services, each
 * obtained through the shared AppContext context. Telephony reads are wrapped so that a missing
 * service, a refused permission check or a thrown exception gives an empty string instead of
 * propagating. getDeviceId chains fallbacks: the telephony device ID first, then the Wi-Fi MAC,
 * then the Android ID. getNetworkType classifies the active link, and isWifiConnected is built on
 * its result.
 */
package cn.m4399.support;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

public class DeviceInfo {
    @SuppressWarnings("ConstantConditions")
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Read straight from secure settings, with no permission check.
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static Context getContext() {
        return AppContext.getContext();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        String imei = "";
        if (AppChecks.hasPermissions()) {
            try {
                final TelephonyManager tm = (TelephonyManager) getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Keeps the empty default when the service or the ID is absent; exceptions are
                // logged, not thrown.
                if (tm != null && tm.getDeviceId() != null) {
                    imei = tm.getDeviceId();
                }
            } catch (Exception e) {
                Logger.info("Get Imei failed: %s", e.getMessage());
            }
        }
        return imei;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSubscriberId() {
        String imsi;
        final TelephonyManager tm = (TelephonyManager) getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Any exception from the lookup, such as a SecurityException, yields an empty string.
        try {
            if (AppChecks.hasPermissions() && tm != null) {
                imsi = tm.getSubscriberId();
            } else {
                imsi = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            imsi = "";
        }

        // getSubscriberId returns null when the value is unavailable, so null is normalized to
        // keep the result non-null.
        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }

    @SuppressLint("MissingPermission")
    public static double[] getLocation() {
        // Sentinel {-1, -1, -1} for latitude, longitude and accuracy, returned whenever no fix can
        // be read.
        double[] latLngAcc = new double[]{-1, -1, -1.0};
        String locationProvider = null;
        final LocationManager lm = (LocationManager) getContext()
                .getSystemService(Context.LOCATION_SERVICE);

        if (lm != null) {
            // true limits the list to enabled providers; the network provider is preferred over
            // GPS when both are on.
            List<String> providers = lm.getProviders(true);
            if (providers != null) {
                if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    locationProvider = LocationManager.NETWORK_PROVIDER;
                } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    locationProvider = LocationManager.GPS_PROVIDER;
                }

                // GPS needs fine location; any other choice, including no provider at all, checks
                // coarse location.
                boolean allowed = AppChecks.hasPermissions(LocationManager.GPS_PROVIDER.equals(locationProvider)
                        ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.ACCESS_COARSE_LOCATION);
                if (locationProvider != null && allowed) {
                    // Only the cached last fix is read and no new location request is made, so a
                    // device without a cached fix gets the sentinel.
                    Location location = lm.getLastKnownLocation(locationProvider);
                    if (location == null) {
                        latLngAcc = new double[]{-1, -1, -1.0};
                    } else {
                        latLngAcc = new double[]{
                                location.getLatitude(),
                                location.getLongitude(),
                                location.getAccuracy()
                        };
                    }
                }
            }
        }

        return latLngAcc;
    }

    @SuppressWarnings("ConstantConditions")
    @SuppressLint("HardwareIds")
    public static String getWifiMacAddress() {
        String wifiMac = "";
        WifiManager wifiMgr = (WifiManager) getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Empty when the Wi-Fi service or its connection info is unavailable.
        if (wifiMgr != null && wifiMgr.getConnectionInfo() != null) {
            @SuppressLint("HardwareIds") WifiInfo info = wifiMgr.getConnectionInfo();
            wifiMac = info.getMacAddress();
        }
        return wifiMac;
    }

    public static String getNetworkType() {
        String strNetworkType;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            strNetworkType = "NO NETWORK";
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Without an active, available network the result is "NO NETWORK" whatever the
            // individual radios report.
            if (networkInfo != null && networkInfo.isAvailable()) {
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null) {
                    NetworkInfo.State state = wifiInfo.getState();
                    if (state != null) {
                        // Wi-Fi is checked first, so a device with both Wi-Fi and mobile up
                        // reports "WIFI"; CONNECTING already counts.
                        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                            return "WIFI";
                        }
                    }
                }

                NetworkInfo networkINfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Mobile counts only when CONNECTED or CONNECTING; otherwise the result is "NO
                // NETWORK".
                if (networkINfo != null && networkINfo.getState() != null
                        && (networkINfo.getState() == NetworkInfo.State.CONNECTED
                        || networkINfo.getState() == NetworkInfo.State.CONNECTING)) {
                    // Classified by radio subtype; the listed 2G, 3G and LTE subtypes take
                    // explicit branches.
                    switch (networkINfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            strNetworkType = "";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:

                        case TelephonyManager.NETWORK_TYPE_EVDO_A:

                        case TelephonyManager.NETWORK_TYPE_UMTS:

                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            strNetworkType = "";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            strNetworkType = "";
                            break;
                        default:
                            // 中移动2G是EDGE 联通2G为GPRS 电信2G为CDMA，电信3G为EVDO
                            String _strSubTypeName = networkINfo.getSubtypeName();
                            // TD-SCDMA   networkType is 17
                            if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                                    || _strSubTypeName.equalsIgnoreCase("")
                                    || _strSubTypeName.equalsIgnoreCase("")) {
                                strNetworkType = "";
                            } else {

                                // Any subtype not listed above and not matched by name is reported
                                // generically as "MOBILE".
                                strNetworkType = "MOBILE";
                            }
                            break;
                    }

                } else {
                    strNetworkType = "NO NETWORK";
                }
            } else {
                strNetworkType = "NO NETWORK";
            }
        }
        return strNetworkType;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber() {
        String mPhoneNumber;
        final TelephonyManager tm = (TelephonyManager) getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (AppChecks.hasPermissions() && tm != null) {
                // getLine1Number returns null when the number is unavailable; that and any
                // exception become an empty string.
                mPhoneNumber = tm.getLine1Number();
            } else {
                mPhoneNumber = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            mPhoneNumber = "";
        }

        if (mPhoneNumber == null) {
            mPhoneNumber = "";
        }
        return mPhoneNumber;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        String deviceId;
        final TelephonyManager tm = (TelephonyManager) getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (AppChecks.hasPermissions() && tm != null) {
                deviceId = tm.getDeviceId();
            } else {
                deviceId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = "";
        }
        // The telephony ID is rejected when empty, all zeros (e.g. "000000000000000" parses to 0),
        // or non-numeric and containing "unknown".
        if (TextUtils.isEmpty(deviceId) ||
                (deviceId.matches("[0-9]+")
                        ? Long.valueOf(deviceId) == 0
                        : deviceId.contains("unknown"))) {
            // 通过wifimac校验当前网卡不为0是否
            deviceId = getWifiMac();
            // The Android ID is read up front as the last fallback.
            String androidId = "" + Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(deviceId) && !"".equals(deviceId)) {
                // Colons are stripped so a MAC made only of decimal digits can be tested
                // numerically; a MAC containing any hex letter fails the digit test and is kept as
                // the ID.
                String macDigits = deviceId.replace(":", "");
                // 02:00:00:00:00:00 is the address Android 6 and later give every app instead of the real one.
                if (macDigits.matches("[0-9]+") && (Long.valueOf(macDigits) == 0 || "020000000000".equals(macDigits))) {
                    deviceId = androidId;
                }
            } else {
                // No MAC at all, null or empty, also falls back to the Android ID.
                deviceId = androidId;
            }
        }

        return deviceId;
    }

    @SuppressWarnings("ConstantConditions")
    @SuppressLint("HardwareIds")
    private static String getWifiMac() {
        // Unlike getWifiMacAddress this returns null when unavailable; getDeviceId's isEmpty check
        // covers that.
        WifiManager wifiMgr = (WifiManager) getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null) {
            WifiInfo wifiInfo = (wifiMgr.getConnectionInfo());
            if (wifiInfo != null) {
                return wifiInfo.getMacAddress();
            }
        }
        return null;
    }

    /**
     * 判断当前网络是否为WIFI
     */
    public static boolean isWifiConnected() {
        // True only when getNetworkType took its Wi-Fi branch, i.e. Wi-Fi connected or connecting
        // while an active network is available.
        return "WIFI".equals(getNetworkType());
    }
}
