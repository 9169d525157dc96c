package com.zeus.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welsatec.host.HostedGame;
import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.internal.params.CoreConfig;
import com.zeus.core.plugin.PluginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Purchases, restore and redeem codes as the engine and the player reach them: pay with no channel
 * pay plugin (the local channel answers), the server order, the redeem dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends HostedGame {
    private final Map<String, String> changed = new HashMap<String, String>();

    @Before
    public void launch() {
        launchGame();
    }

    @After
    public void restore() throws Exception {
        config().putAll(changed);
        PluginManager.getInstance().loadPlugins(RuntimeEnvironment.getApplication());
        ZeusPay.getInstance().init();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> config() throws Exception {
        Field field = CoreConfig.getParams().getClass().getDeclaredField("params");
        field.setAccessible(true);
        return (Map<String, String>) field.get(CoreConfig.getParams());
    }

    private void setConfig(String key, String value) throws Exception {
        changed.put(key, config().put(key, value));
    }

    private void withoutPayPlugin() {
        PluginManager.getInstance().getPlugins().remove(2);
        ZeusPay.getInstance().init();
        certifiedAdult();
    }

    @Test
    public void eachPurchaseEndsInOneResultAndRestoreListsTheLocalOrder() throws Exception {
        withoutPayPlugin();
        assertEquals(Arrays.asList("f(1, 7)"), engine("iap 1", "wait 1"));
        assertEquals(Arrays.asList("f(9, 7)"), engine("iap 9", "wait 1"));
        // the platform counts 6 + 1 yuan, in fen
        assertEquals(700, ZeusSDK.getInstance().getPayAmount());
        assertTrue(seen.toString().contains("standin <- POST http://api.zeus.example/order/upload"));
        assertTrue(said("request 10").contains("OnConsole(CheckPayOK, 1)"));
    }

    @Test
    public void theServerOrderNeedsTheLoginToken() throws Exception {
        withoutPayPlugin();
        setConfig("need_order_to_server", "true");
        assertEquals(Arrays.asList("f(2, 8)"), said("iap 2", "wait 1"));
        assertFalse(seen.toString().contains("/order/create"));

        ZeusCache.getInstance().saveString("zeus_account_token", "token-of-the-login");
        assertEquals(Arrays.asList("f(2, 7)"), engine("iap 2", "wait 2"));
        assertTrue(seen.toString().contains("standin <- POST http://api.zeus.example/order/create -> 200"));
    }

    @Test
    public void redeemCodesThroughTheInputDialog() throws Exception {
        assertTrue(said("request 3", "screen").isEmpty());
        assertTrue(seen.toString().contains("\"兑换码\""));
        assertEquals(Arrays.asList("OnConsole(ExchangeOK, 3)"),
                said("type editText_prompt KARTGIFT0030", "click button1", "wait 1"));
        assertEquals(Arrays.asList("OnConsole(ExchangeFailed, 兑换码已被使用)", "toast: 兑换失败：兑换码已被使用"),
                said("request 3", "type editText_prompt KARTGIFT0030", "click button1", "wait 1"));
        assertEquals(Arrays.asList("OnConsole(ExchangeFailed, 兑换码无效)", "toast: 兑换失败：兑换码无效"),
                said("request 3", "type editText_prompt NOSUCHCODE99", "click button1", "wait 1"));
        assertEquals(Arrays.asList("OnConsole(ExchangeFailed, [use cd key failed] cd key format error)",
                "toast: 兑换失败：[use cd key failed] cd key format error"),
                said("request 3", "type editText_prompt ABCDEFG", "click button1", "wait 1"));
        assertTrue(said("request 3", "click button1", "wait 1").isEmpty());
        assertFalse(seen.toString().contains("/cdkey/use"));

        said("request 4", "screen");
        assertTrue(seen.toString().contains("\"修改名字\""));
        assertTrue(said("type editText_prompt Racer", "click button1", "wait 1").isEmpty());
    }

    @Test
    public void testCodesRunOnlyInTestMode() throws Exception {
        List<String> said = said("request 3", "type editText_prompt Test_area_1234", "click button1", "wait 1");
        assertEquals("OnConsole(ExchangeFailed, 兑换码无效)", said.get(0));

        setConfig("test_env", "true");
        said = said("request 3", "type editText_prompt Test_area_1234", "click button1", "wait 1");
        assertEquals(Arrays.asList("toast: 测试区域已设置为1234"), said);
        assertFalse(seen.toString().contains("/cdkey/use"));
    }
}
