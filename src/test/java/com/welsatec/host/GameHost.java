package com.welsatec.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.app.QueuedWork;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The host's part of the start: runs GameActivity under Robolectric and plays the calls that the
 * engine or a player makes, one command line at a time, printing what comes back.
 */
public class GameHost {
    /** How long every video plays on this device. */
    public static final int VIDEO_MS = 4000;
    /** Whether the SIM has credit for the carrier's billing texts: none unless a test gives it (SIM billing answers unpaid). */
    public static boolean smsCredit;

    private static final String DEVICE = System.getProperty("host.device");
    private final PrintStream out;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private ActivityController<GameActivity> game;
    private Sensor accelerometer;
    private int toasts;
    private int logged;
    private final WebPages web;

    public GameHost(PrintStream out) {
        this.out = out;
        this.web = new WebPages(out);
    }

    /**
     * Starts the game as the launcher does, with the stand-in server up, on a device with storage,
     * an accelerometer, a browser and a media player.
     */
    public GameActivity launch() {
        if (Boolean.getBoolean("host.noon")) {
            // the tests' device reads midday, outside the anti-addiction curfew (22-8), at any hour of the run
            int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour)));
        }
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        // the browser opens any http(s) address
        ComponentName browserName = new ComponentName("browser.example", "browser.example.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browserName);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browserName, web);
        // no game centre app on this device: its service cannot be bound
        shadowOf(app).declareActionUnbindable("com.m4399.gamecenter.aidl.channel.service");
        forgetFileProviderRoots();
        // the media player plays any video url it is given, for VIDEO_MS
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 100));
        // a SIM of China Mobile without credit, for the recharge SDK's SMS pay (sent through Robolectric's SmsManager)
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimOperator("46000");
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

    /** Each test's device has new folders: FileProvider must not keep the roots of an earlier one. */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = Class.forName("android.support.v4.content.FileProvider")
                    .getDeclaredField("sCache");
            cache.setAccessible(true);
            synchronized (cache.get(null)) {
                ((java.util.Map<?, ?>) cache.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
            case "pause": game.pause().stop(); foreground(false); out.println("game paused"); break;
            case "resume": foreground(true); game.restart().start().resume(); out.println("game resumed"); break;
            case "wait": waitFor(Double.parseDouble(arg)); break;
            case "screen": screen(); break;
            case "click": click(arg); break;
            case "type": type(arg); break;
            case "log": log(arg); break;
            case "item": item(arg); break;
            case "longclick": longClick(arg); break;
            case "follow": web.follow(windows(), arg); break;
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
            if (top.isFinishing() && top != game.get()) {
                // Robolectric's back press only marks the activity finished; on the device the
                // system answers it with finishAfterTransition(), which runs the activity's finish().
                org.robolectric.util.ReflectionHelpers.setField(Activity.class, top, "mFinished", false);
                top.finishAfterTransition();
            }
            out.println("back on " + top.getClass().getName());
        }
    }

    /** The game's process as the system ranks it: in the foreground, or cached in the background. */
    private static void foreground(boolean front) {
        Application app = RuntimeEnvironment.getApplication();
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = front ? android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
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
                Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (chosen != null) {
                    out.println("  chooser \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\" for " + chosen
                            + " " + chosen.getParcelableExtra(Intent.EXTRA_STREAM));
                }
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
        web.load(windows());
        smsSent();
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

    /** The visible windows, topmost last (activities, the dialogs that show, a popup), each with what it is. */
    private Map<View, String> namedWindows() {
        Map<View, String> roots = new LinkedHashMap<>();
        for (ActivityController<? extends Activity> c : activities) {
            roots.put(c.get().getWindow().getDecorView(), "activity " + c.get().getClass().getName());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                roots.put(d.getWindow().getDecorView(), "dialog " + d.getClass().getName());
            }
        }
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.put(popup.getContentView(), "popup");
        }
        return roots;
    }

    private List<View> windows() {
        return new ArrayList<>(namedWindows().keySet());
    }

    private void screen() {
        for (Map.Entry<View, String> window : namedWindows().entrySet()) {
            out.println("window " + window.getValue());
            print(window.getKey(), 1);
        }
    }

    private void print(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (v instanceof WebView) {
            String page = web.describe((WebView) v);
            text = !page.isEmpty() ? "page " + page : ((WebView) v).getUrl() != null ? "page " + ((WebView) v).getUrl() : "";
        }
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

    /** The device log written since the last look, only the tags that start with prefix if given. */
    private void log(String prefix) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = Math.min(logged, logs.size()); i < logs.size(); i++) {
            ShadowLog.LogItem item = logs.get(i);
            if (item.tag != null && item.tag.startsWith(prefix)) {
                out.println("log " + "VDIWEA".charAt(Math.max(0, Math.min(5, item.type - 2))) + "/" + item.tag + ": " + item.msg);
            }
        }
        logged = logs.size();
    }

    /** The visible view with the given id name in the topmost window that has one. */
    public View find(String id) {
        return find(id, null);
    }

    /** The same, among the views with that id the one showing the text if text is not null. */
    private View find(String id, String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View v, String id, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (id.equals(idName(v)) && (text == null || v instanceof TextView && text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A click on a view; with a text after the id, on the view with that id showing that text, else
     * on the link over that text in the view.
     */
    private void click(String arg) {
        String[] w = arg.split("\\s+", 2);
        String id = w[0];
        View shown = w.length > 1 ? find(id, w[1]) : null;
        View v = shown != null ? shown : find(id);
        if (v == null) {
            out.println("no view #" + id);
            return;
        }
        if (!v.isEnabled()) {
            // a tap on a disabled view does nothing on the device
            out.println("#" + id + " is disabled");
            return;
        }
        if (w.length > 1 && shown == null) {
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
        out.println("clicked #" + id + (shown != null ? " \"" + w[1] + "\"" : ""));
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

    /** A tap on item N (from 0) of the list or grid with that id. */
    private void item(String arg) {
        String[] w = arg.split("\\s+");
        View v = find(w[0]);
        int n = Integer.parseInt(w[1]);
        if (!(v instanceof android.widget.AdapterView) || n >= ((android.widget.AdapterView<?>) v).getCount()) {
            out.println("no item " + n + " in #" + w[0]);
            return;
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
        View child = list.getChildAt(n - list.getFirstVisiblePosition());
        list.performItemClick(child, n, list.getItemIdAtPosition(n));
        out.println("tapped item " + n + " of #" + w[0]);
    }

    private void longClick(String id) {
        View v = find(id);
        if (v == null) {
            out.println("no view #" + id);
            return;
        }
        v.performLongClick();
        out.println("long-pressed #" + id);
    }

    /** The device's radio: reports each text message the app sent as sent (its sent intent, RESULT_OK) if the SIM has credit, else as failed. */
    private void smsSent() {
        org.robolectric.shadows.ShadowSmsManager sms = shadowOf(android.telephony.SmsManager.getDefault());
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        if (sent == null) {
            return;
        }
        sms.clearLastSentTextMessageParams();
        out.println("sms to " + sent.getDestinationAddress() + ": " + sent.getText());
        if (sent.getSentIntent() != null) {
            try {
                sent.getSentIntent().send(RuntimeEnvironment.getApplication(), smsCredit ? Activity.RESULT_OK
                        : android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
            } catch (android.app.PendingIntent.CanceledException e) {
                out.println("sms sent intent cancelled");
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
