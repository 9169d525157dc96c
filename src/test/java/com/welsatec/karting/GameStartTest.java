package com.welsatec.karting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welsatec.host.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    private final PrintStream old = System.out;
    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
    private GameHost host;

    @Before
    public void launch() {
        System.setOut(new PrintStream(seen, true));
        host = new GameHost(System.out);
        host.launch();
    }

    @After
    public void restore() {
        System.setOut(old);
    }

    private List<String> play(String line) throws Exception {
        seen.reset();
        host.run(line);
        List<String> engine = new ArrayList<>();
        for (String l : seen.toString().split("\\R")) {
            if (l.startsWith("engine <- ")) {
                engine.add(l.substring("engine <- ".length()));
            }
        }
        return engine;
    }

    @Test
    public void theEngineGetsInfoFlagsLifecycleAndRotation() throws Exception {
        play("info");
        String info = seen.toString();
        assertTrue(info.contains("GetChannel() = android"));
        assertTrue(info.contains("GetRegion() = CN"));
        assertTrue(info.contains("GetScreenOrientation() = 2"));
        assertTrue(info.contains("GetVersionName() = 1.0.0"));

        List<String> flags = play("request 10");
        assertEquals(Arrays.asList("OnConsole(GameTest, off)", "OnConsole(Frame, off)", "OnConsole(GameCheat, on)"),
                flags.subList(0, 3));
        assertTrue(flags.get(3).startsWith("OnConsole(GameIAP, "));
        assertTrue(flags.get(flags.size() - 1).startsWith("OnConsole(MaxPlayTime, "));

        play("pause");
        assertEquals(Arrays.asList("OnConsole(onResume, )"), play("resume"));
        assertEquals(new ArrayList<String>(), play("request 99"));
        assertEquals(Arrays.asList("OnRotate(90, 0)"), play("rotate 90"));
    }
}
