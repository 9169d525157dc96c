package com.welsatec.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welsatec.karting.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of the start: runs GameActivity under Robolectric and plays the calls that the
 * engine or a player makes, one command line at a time, printing what comes back.
 */
public class GameHost {
    private static final String DEVICE = System.getProperty("host.device");
    private final PrintStream out;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private ActivityController<GameActivity> game;
    private Sensor accelerometer;
    private int toasts;

    public GameHost(PrintStream out) {
        this.out = out;
    }

    /**
     * Starts the game as the launcher does, with the stand-in server up, on a device with storage,
     * an accelerometer and a browser.
     */
    public GameActivity launch() {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        for (String scheme : new String[] {"http", "https"}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + ":"));
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        }
        // the application has read its preferences already: reload the kept ones
        for (String name : copy(new File(DEVICE == null ? "" : DEVICE, "shared_prefs"), prefsDir())) {
            app.getSharedPreferences(name.replaceAll("\\.xml$", ""), Context.MODE_MULTI_PROCESS).getAll();
        }
        game = Robolectric.buildActivity(GameActivity.class).setup();
        activities.add(game);
        out.println("started " + GameActivity.class.getName());
        settle();
        return game.get();
    }

    public GameActivity game() {
        return game.get();
    }

    /** Keeps the app's preferences in the folder -Dhost.device names, as a device keeps them between starts. */
    public void keep() {
        if (DEVICE != null) {
            QueuedWork.waitToFinish();
            copy(prefsDir(), new File(DEVICE, "shared_prefs"));
        }
    }

    private static File prefsDir() {
        return new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
    }

    private static List<String> copy(File from, File to) {
        List<String> names = new ArrayList<>();
        File[] files = DEVICE == null ? null : from.listFiles();
        if (files == null) {
            return names;
        }
        to.mkdirs();
        try {
            for (File f : files) {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                names.add(f.getName());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return names;
    }

    /** Runs one command line; false when the line is not a known command. */
    public boolean run(String line) throws Exception {
        String[] w = line.trim().split("\\s+", 2);
        String cmd = w[0];
        String arg = w.length > 1 ? w[1].trim() : "";
        GameActivity g = game.get();
        switch (cmd) {
            case "": return true;
            case "request": say("Request(" + arg + ")", g.Request(Integer.parseInt(arg))); break;
            case "iap": g.StartIap(Integer.parseInt(arg)); say("StartIap(" + arg + ")", null); break;
            case "video": g.ShowVideo(arg); say("ShowVideo(" + arg + ")", null); break;
            case "hasvideo": say("HasVideo(" + arg + ")", g.HasVideo(arg)); break;
            case "interstitial": g.ShowInterstitial(arg); say("ShowInterstitial(" + arg + ")", null); break;
            case "banner": g.ShowBanner(arg); say("ShowBanner(" + arg + ")", null); break;
            case "hidebanner": g.HideBanner(); say("HideBanner()", null); break;
            case "event": event(arg.split("\\s+")); break;
            case "url": g.OpenURL(arg); say("OpenURL(" + arg + ")", null); break;
            case "info": info(g); break;
            case "rotate": rotate(Integer.parseInt(arg)); break;
            case "back": back(); break;
            case "pause": game.pause().stop(); out.println("game paused"); break;
            case "resume": game.restart().start().resume(); out.println("game resumed"); break;
            case "wait": waitFor(Double.parseDouble(arg)); break;
            case "screen": screen(); break;
            case "click": click(arg); break;
            case "type": type(arg); break;
            default:
                out.println("unknown command: " + line);
                return false;
        }
        settle();
        return true;
    }

    private void say(String call, Object result) {
        out.println(result == null ? call : call + " = " + result);
    }

    private void event(String[] a) {
        if (a.length >= 4) {
            GameActivity.EventRecord(a[0], a[1], a[2], Integer.parseInt(a[3]));
        } else if (a.length == 3) {
            GameActivity.EventRecord(a[0], a[1], a[2]);
        } else {
            GameActivity.EventRecord(a[0]);
        }
        say("EventRecord(" + String.join(", ", a) + ")", null);
    }

    private void info(GameActivity g) throws Exception {
        say("GetChannel()", g.GetChannel());
        say("GetCountry()", g.GetCountry());
        say("GetDeviceId()", g.GetDeviceId());
        say("GetDeviceModel()", g.GetDeviceModel());
        say("GetLanguage()", g.GetLanguage());
        say("GetRegion()", g.GetRegion());
        say("GetScreenOrientation()", g.GetScreenOrientation());
        say("GetVersionName()", g.GetVersionName());
        say("isExternalStorageReadable()", g.isExternalStorageReadable());
        say("isExternalStorageWritable()", g.isExternalStorageWritable());
        g.getKeyHashes();
    }

    /** Tilts the device so that the orientation listener reads the given degrees. */
    private void rotate(int degrees) {
        double a = Math.toRadians(90 - degrees);
        // the listener reads the negated axes
        float x = (float) (-Math.cos(a) * SensorManager.GRAVITY_EARTH);
        float y = (float) (Math.sin(a) * SensorManager.GRAVITY_EARTH);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, 0f})
                        .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        out.println("device turned to " + degrees);
    }

    private void back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
            out.println("back on " + dialog.getClass().getName());
        } else {
            Activity top = top();
            top.onBackPressed();
            out.println("back on " + top.getClass().getName());
        }
    }

    /** Lets the clock and the main looper run for real time, so background work can answer too. */
    private void waitFor(double seconds) throws InterruptedException {
        long steps = Math.max(1, Math.round(seconds * 10));
        for (long i = 0; i < steps; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
    }

    /** Runs what is due on the main looper, starts the activities asked for and ends the finished ones. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = activityClass(intent);
            if (cls == null) {
                out.println("intent " + intent);
                continue;
            }
            out.println("started " + cls.getName());
            activities.add(Robolectric.buildActivity(cls, intent).setup());
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = activities.size() - 1; i > 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                activities.remove(i);
                out.println("finished " + c.get().getClass().getName());
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null
                || !RuntimeEnvironment.getApplication().getPackageName().equals(intent.getComponent().getPackageName())) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The visible windows, topmost last: activities, then the dialogs that show. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (ActivityController<? extends Activity> c : activities) {
            roots.add(c.get().getWindow().getDecorView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private void screen() {
        for (ActivityController<? extends Activity> c : activities) {
            out.println("window activity " + c.get().getClass().getName());
            print(c.get().getWindow().getDecorView(), 1);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                out.println("window dialog " + d.getClass().getName());
                print(d.getWindow().getDecorView(), 1);
            }
        }
    }

    private void print(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString()
                : v instanceof WebView && ((WebView) v).getUrl() != null ? "page " + ((WebView) v).getUrl() : "";
        if (id != null || !text.isEmpty()) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            line.append(v.getClass().getSimpleName());
            if (id != null) {
                line.append(" #").append(id);
            }
            if (!text.isEmpty()) {
                line.append(" \"").append(text.replace("\n", "\\n")).append('"');
            }
            out.println(line);
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The visible view with the given id name in the topmost window that has one. */
    public View find(String id) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View v, String id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (id.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A click on a view, or with a text after the id, on the link over that text in it. */
    private void click(String arg) {
        String[] w = arg.split("\\s+", 2);
        String id = w[0];
        View v = find(id);
        if (v == null) {
            out.println("no view #" + id);
            return;
        }
        if (w.length > 1) {
            CharSequence text = v instanceof TextView ? ((TextView) v).getText() : "";
            int at = text.toString().indexOf(w[1]);
            ClickableSpan[] links = at >= 0 && text instanceof Spanned
                    ? ((Spanned) text).getSpans(at, at + w[1].length(), ClickableSpan.class) : new ClickableSpan[0];
            if (links.length == 0) {
                out.println("no link \"" + w[1] + "\" in #" + id);
                return;
            }
            links[0].onClick(v);
            out.println("clicked \"" + w[1] + "\" in #" + id);
            return;
        }
        v.performClick();
        out.println("clicked #" + id);
    }

    private void type(String arg) {
        String[] w = arg.split("\\s+", 2);
        View v = find(w[0]);
        if (!(v instanceof EditText)) {
            out.println("no text field #" + w[0]);
            return;
        }
        ((EditText) v).setText(w.length > 1 ? w[1] : "");
        out.println("typed into #" + w[0]);
    }
}
