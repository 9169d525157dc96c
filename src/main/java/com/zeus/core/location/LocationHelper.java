package com.zeus.core.location;

import com.zeus.core.cache.ZeusCache;

/**
 * 测试用的城市代码（调试码 Test_area_XXXX）
 */
public final class LocationHelper {
    private static final String KEY_CITY_CODE = "zeus_test_city_code";

    public static void setCityCode(String cityCode) {
        ZeusCache.getInstance().saveString(KEY_CITY_CODE, cityCode);
    }
}
