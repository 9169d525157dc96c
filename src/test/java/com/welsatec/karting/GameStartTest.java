package com.welsatec.karting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welsatec.host.HostedGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest extends HostedGame {

    @Before
    public void launch() {
        launchGame();
    }

    @Test
    public void theEngineGetsInfoFlagsLifecycleAndRotation() throws Exception {
        String info = play("info");
        assertTrue(info.contains("GetChannel() = android"));
        assertTrue(info.contains("GetRegion() = CN"));
        assertTrue(info.contains("GetScreenOrientation() = 2"));
        assertTrue(info.contains("GetVersionName() = 1.0.0"));

        List<String> flags = engine("request 10");
        assertEquals(Arrays.asList("OnConsole(GameTest, off)", "OnConsole(Frame, off)", "OnConsole(GameCheat, on)"),
                flags.subList(0, 3));
        assertTrue(flags.get(3).startsWith("OnConsole(GameIAP, "));
        assertTrue(flags.get(flags.size() - 1).startsWith("OnConsole(MaxPlayTime, "));

        engine("pause");
        assertEquals(Arrays.asList("OnConsole(onResume, )"), engine("resume"));
        assertEquals(new ArrayList<String>(), engine("request 99"));
        assertEquals(Arrays.asList("OnRotate(90, 0)"), engine("rotate 90"));
    }
}
