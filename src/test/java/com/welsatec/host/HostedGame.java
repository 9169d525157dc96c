package com.welsatec.host;

import com.zeus.core.ZeusSDK;

import org.junit.After;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A test that plays the game through the start's host and reads what the game, the engine
 * stand-in and the host print.
 */
public abstract class HostedGame {
    private final PrintStream old = System.out;
    protected final ByteArrayOutputStream seen = new ByteArrayOutputStream();
    protected GameHost host;

    /** Launches the game as the start does, with System.out read by the test. */
    protected void launchGame() {
        System.setOut(new PrintStream(seen, true));
        host = new GameHost(System.out);
        host.launch();
    }

    /** Agrees to the privacy policy when the first launch asks (a test before may have agreed). */
    protected void agreeToPrivacy() throws Exception {
        if (host.find("zeus_dialog_privacy_policy_start") != null) {
            host.run("click zeus_dialog_privacy_policy_start");
        }
    }

    /** Makes the player a certified adult: the anti-addiction pay limits do not apply. */
    protected static void certifiedAdult() {
        ZeusSDK.getInstance().setRealNameCertification(true);
        ZeusSDK.getInstance().setPlayerAge(30);
    }

    @After
    public void restoreOut() {
        System.setOut(old);
    }

    /** Runs the lines; what they printed. */
    protected String play(String... lines) throws Exception {
        seen.reset();
        for (String line : lines) {
            host.run(line);
        }
        return seen.toString();
    }

    /** Runs the lines; the engine's lines among what they printed. */
    protected List<String> engine(String... lines) throws Exception {
        return engine(false, lines);
    }

    /** Runs the lines; the engine's lines and the toasts ("toast: ...") among what they printed, in order. */
    protected List<String> said(String... lines) throws Exception {
        return engine(true, lines);
    }

    private List<String> engine(boolean toasts, String... lines) throws Exception {
        List<String> engine = new ArrayList<>();
        for (String l : play(lines).split("\\R")) {
            // the anti-addiction's play-time ticks come each minute of real time, between any lines
            if (l.startsWith("engine <- ") && !l.contains("(PlayTimeRemain, ")) {
                engine.add(l.substring("engine <- ".length()));
            } else if (toasts && l.startsWith("toast: ")) {
                engine.add(l);
            }
        }
        return engine;
    }
}
