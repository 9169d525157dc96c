package com.elvatix.adunion.core.config;

import android.content.Context;
import android.util.Log;

import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.core.model.PlatformData;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/*****
 * <p/>
 * <p/>
 * 广告配置入口：读取配置并提供广告位、渠道配置的查询
 * <p/>
 * 配置来自 assets 中的 adunion_config.json：
 * {"channels":{"1":{"channelAppId":"..","channelSecret":".."}},"adInfo":{"5":{"auPosId":[{"channel":"1","channelPosId":".."}]}}}
 */
public class AdConfigManager
{
    public static final String CONFIG_ASSET = "adunion_config.json";

    /**
     * 读取 assets 中的配置并加载，失败返回 false
     */
    public static boolean loadConfig(Context context)
    {
        InputStream is = null;
        try
        {
            is = context.getAssets().open(CONFIG_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
            }
            loadConfig(new JSONObject(out.toString("UTF-8")));
            return true;
        }
        catch (Exception e)
        {
            Log.e("apiservice", "load ad config failed: " + e.getMessage());
            return false;
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (Exception ignored)
                {
                }
            }
        }
    }

    public static void loadConfig(JSONObject data)
    {
        AdConfigLoader.load(data);
    }

    public static AdPositionMeta getAdPositionMeta(String adType, String auPosId)
    {
        return AdConfigLoader.getAdPositionMeta(adType, auPosId);
    }

    public static PlatformData getPlatformData(String platform)
    {
        return AdConfigLoader.getPlatformData(platform);
    }
}
