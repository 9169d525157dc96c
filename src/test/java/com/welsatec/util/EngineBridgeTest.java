package com.welsatec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest {
    @Test
    public void callsFromJavaReachTheEngine() {
        System.loadLibrary("zdgame");
        PrintStream old = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            g.OnConsole("GameIAP", "on");
            g.f(2, g.i(7));
            g.OnRotate(90, 1);
        } finally {
            System.setOut(old);
        }
        String[] lines = seen.toString().trim().split("\\R");
        assertEquals("engine <- OnConsole(GameIAP, on)", lines[0]);
        assertEquals("engine <- f(2, 7)", lines[1]);
        assertTrue(lines[2].equals("engine <- OnRotate(90, 1)"));
    }
}
