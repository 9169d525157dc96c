package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.certification.RealNameCertification;
import com.zeus.core.impl.sign.SignUtils;
import com.zeus.core.internal.http.HttpClient2;

import com.elvatix.adunion.core.AppContext;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdStatTracker;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.config.SdkEnvironment;
import cn.m4399.recharge.e.a.http.HttpStack;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The code's requests to *.example hosts reach the stand-in through the hosts file, over http and
 * https, and its answers are computed from the requests.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    @Before
    public void setUp() {
        StandInServer.start();
        ZeusSDK.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void tearDown() {
        StandInServer.stop();
    }

    /** Collects one callback's outcome: "ok:" + result or "code:msg". */
    static final class Reply<T> implements RequestCallback<T> {
        volatile String outcome;

        @Override
        public void onSuccess(T result) {
            outcome = "ok:" + result;
        }

        @Override
        public void onFailed(int code, String msg) {
            outcome = code + ":" + msg;
        }

        String await() throws InterruptedException {
            for (int i = 0; outcome == null && i < 750; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return outcome;
        }
    }

    @Test
    public void realNameAndRedeemGoThroughThePlatformClient() throws Exception {
        Reply<Integer> certification = new Reply<>();
        RealNameCertification.submitCertification("张三", "11010519491231002X", certification);
        int age = Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears();
        assertEquals("ok:" + age, certification.await());

        Reply<String> redeem = new Reply<>();
        ZeusPlatform.getInstance().useCdKey("KARTGIFT0018", redeem);
        assertEquals("ok:2", redeem.await());
    }

    @Test
    public void realNameIsJudgedFromTheIdNumber() throws Exception {
        int minor = Period.between(LocalDate.of(2015, 6, 1), LocalDate.now()).getYears();
        assertEquals("ok:" + minor, realName("李四", "440304201506011239"));
        assertEquals("2002:身份证号码无效", realName("李四", "110105194912310021"));  // check character
        assertEquals("2002:身份证号码无效", realName("李四", "110105200102290010"));  // no 29 Feb 2001
        assertEquals("2002:身份证号码无效", realName("李四", "32010220300101001X"));  // born in the future
        assertEquals("2001:姓名不能为空", realName("", "11010519491231002X"));
    }

    private static String realName(String name, String id) throws Exception {
        Reply<Integer> reply = new Reply<>();
        HttpClient2.requestRealNameCertification(name, id, reply);
        return reply.await();
    }

    @Test
    public void aRedeemCodeIsUsedOnceAndUnknownCodesFail() throws Exception {
        assertEquals("ok:1", redeem("kartgift0006"));
        assertEquals("4002:兑换码已被使用", redeem("KARTGIFT0006"));
        assertEquals("4001:兑换码无效", redeem("KARTGIFT9999"));
    }

    private static String redeem(String code) throws Exception {
        Reply<String> reply = new Reply<>();
        HttpClient2.useCdKey(code, "", reply);
        return reply.await();
    }

    @Test
    public void ordersNeedTheirSignAndUploadsAPaidState() throws Exception {
        Map<String, String> order = new HashMap<>();
        order.put("channelID", "4399");
        order.put("orderID", "Z20261218001");
        order.put("productID", "3");
        order.put("money", "3000");
        order.put("extension", "payload");
        order.put("signType", "md5");
        order.put("sign", SignUtils.sign(order).toLowerCase());
        Reply<String> created = new Reply<>();
        HttpClient2.createPayOrder(JSON.toJSONString(order), created);
        String answer = created.await();
        assertTrue(answer, answer.startsWith("ok:"));
        assertEquals("Z20261218001", JSON.parseObject(answer.substring(3)).getString("orderId"));

        order.put("money", "1");
        Reply<String> tampered = new Reply<>();
        HttpClient2.createPayOrder(JSON.toJSONString(order), tampered);
        assertEquals("1003:签名错误", tampered.await());

        String paid = "{\"appKey\":\"karting_app_key\",\"orderId\":\"Z20261218001\",\"productId\":\"3\"}";
        Reply<String> unpaid = new Reply<>();
        HttpClient2.uploadPayOrder(paid, unpaid);
        assertEquals("5001:订单未支付", unpaid.await());
        Billing.setPaid("Z20261218001", true);
        Reply<String> accepted = new Reply<>();
        HttpClient2.uploadPayOrder(paid, accepted);
        assertTrue(accepted.await().startsWith("ok:"));
    }

    @Test
    public void operatorInitIsAnsweredFromTheDeviceJson() {
        new OperateCenterConfig.Builder(RuntimeEnvironment.getApplication()).setGameKey("karting_app_key").build();
        SdkEnvironment.getInstance().init(RuntimeEnvironment.getApplication());
        Map<String, String> params = new HashMap<>();
        params.put("device", SdkEnvironment.getInstance().buildParamsWithUid());
        JSONObject config = HttpStack.createStack().fetchJson("https://m.gameapi.example/openapi/game-config.html", params);
        assertEquals("100", config.optString("code"));
        assertEquals(16, config.optJSONObject("result").optString("client_id").length());

        params.put("versioncode", "100");
        assertEquals("87", HttpStack.createStack()
                .fetchJson("http://api.gamesdk.example/openapi/check-upgrade.html", params).optString("code"));
        params.put("action", "APP_HEARTBEAT");
        assertEquals("100", HttpStack.createStack()
                .fetchJson("http://api.gamesdk.example/openapi/collect-single.html", params).optString("code"));
        params.put("device", params.get("device").replace("karting_app_key", "other_game"));
        assertEquals("86", HttpStack.createStack()
                .fetchJson("http://api.gamesdk.example/openapi/collect-single.html", params).optString("code"));
    }

    @Test
    public void adStatsReachTheStatServer() throws Exception {
        AppContext.initApplicationContext(RuntimeEnvironment.getApplication());
        AppContext.setAppId("m4399_karting_app");
        AdStatTracker.statAdShowEvent(new AdPosition("4", "video_main", "5"), "5");
        // reports of earlier tests, made without the server, may still be answered here: look for
        // this one's answer among them
        boolean answered = false;
        for (int i = 0; !answered && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            for (ShadowLog.LogItem answer : ShadowLog.getLogsForTag("AdUnion-STAT")) {
                answered |= "{\"code\":0,\"msg\":\"ok\"}".equals(answer.msg);
            }
        }
        assertTrue(answered);
    }

    @Test
    public void httpsReachesItFromTheJdkAndVolleyClients() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://m.pay.example/none").openConnection();
        assertEquals(404, connection.getResponseCode());

        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1,
                new ExecutorDelivery(Runnable::run));
        queue.start();
        RequestFuture<String> future = RequestFuture.newFuture();
        queue.add(new StringRequest(com.android.volley.Request.Method.POST,
                "https://api.zeus.example/cdkey/use", future, future));
        assertEquals("{\"code\":1001,\"msg\":\"参数错误\"}", future.get(10, TimeUnit.SECONDS));
        queue.stop();
    }
}
