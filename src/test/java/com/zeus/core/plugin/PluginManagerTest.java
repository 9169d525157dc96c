package com.zeus.core.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zeus.core.ZeusSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    @Test
    public void pluginsAreReadFromTheConfigAsset() {
        ZeusSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PluginManager manager = PluginManager.getInstance();
        manager.loadPlugins(RuntimeEnvironment.getApplication());
        assertEquals("com.zeus.sdk.M4399User", manager.getPluginName(1));
        // types not listed make no plugin
        assertNull(manager.getPluginName(3));
        assertNull(manager.createPlugin(3));
    }
}
