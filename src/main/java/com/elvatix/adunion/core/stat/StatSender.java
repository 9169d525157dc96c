/*
 * Sends a stat URL as a fire-and-forget GET through the shared RequestManager; the response body
 * or error message is only logged under the "STAT" tag, with no retry and nothing returned to the
 * caller.
 */
package com.elvatix.adunion.core.stat;

import com.elvatix.library.network.RequestManager;
import com.elvatix.library.network.ResponseListener;
import com.elvatix.library.network.volley.VolleyError;
import com.elvatix.library.util.LogUtils;

/*****
 * <p/>
 * <p/>
 * 该类功能：广告事件上报到统计服务器
 * <p/>
 *
 */
class StatSender
{
    public static void statAdEventToServer(String url)
    {
        RequestManager.getInstance().stringGet(url, new ResponseListener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                LogUtils.log("STAT", response);
            }

            @Override
            public void onError(VolleyError error)
            {
                if (error != null) LogUtils.log("STAT", error.getMessage());
            }
        });
    }
}
