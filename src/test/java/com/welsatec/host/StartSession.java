package com.welsatec.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The start's session: launches the game, then plays each line of standard input as a call that the
 * engine or a player makes. Run by {@link Start}, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSession {
    protected GameHost host;

    @Test
    public void play() throws Exception {
        host = new GameHost(System.out);
        host.launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            System.out.println("> " + line);
            try {
                if (call(line.trim().split("\\s+"))) {
                    host.settle();
                } else {
                    host.run(line);
                }
            } catch (Exception e) {
                System.out.println("failed: " + e);
            }
            host.keep();
        }
    }

    /** Plays a line that this session knows itself (the start knows none); false sends it to the host. */
    protected boolean call(String[] w) {
        return false;
    }
}
