package com.welsatec.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part of a WebView, which Robolectric only records: loads the page a WebView was
 * asked for over http(s), following redirects, and tells the view's WebViewClient what a browser
 * engine would (onPageStarted for each address, onPageFinished, onReceivedError,
 * shouldOverrideUrlLoading for links and redirects). "follow TEXT" taps a link of the page.
 */
final class WebPages {
    private static final Pattern LINK = Pattern.compile("<a\\s+href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL);

    private final PrintStream out;
    /** The last address each view was asked to load (loadUrl), and the page it shows. */
    private final Map<WebView, String> requested = new WeakHashMap<>();
    private final Map<WebView, String> pages = new WeakHashMap<>();
    private final Map<WebView, String> addresses = new WeakHashMap<>();

    WebPages(PrintStream out) {
        this.out = out;
    }

    /** Loads what the WebViews in these windows were newly asked to load. */
    void load(List<View> roots) {
        for (WebView view : webViews(roots)) {
            String url = shadowOf(view).getLastLoadedUrl();
            if (url != null && !url.equals(requested.get(view))) {
                requested.put(view, url);
                browse(view, url);
            }
        }
    }

    /** The page's address and link texts, for the screen. */
    String describe(WebView view) {
        String page = pages.get(view);
        if (page == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(addresses.get(view));
        Matcher m = LINK.matcher(page);
        while (m.find()) {
            sb.append(" [").append(m.group(2).trim()).append(']');
        }
        return sb.toString();
    }

    /** Taps the link whose text holds the given text, on the topmost page that has one. */
    void follow(List<View> roots, String text) {
        List<WebView> views = webViews(roots);
        for (int i = views.size() - 1; i >= 0; i--) {
            WebView view = views.get(i);
            String page = pages.get(view);
            Matcher m = LINK.matcher(page == null ? "" : page);
            while (m.find()) {
                if (m.group(2).contains(text)) {
                    out.println("followed [" + m.group(2).trim() + "]");
                    if (!client(view).shouldOverrideUrlLoading(view, m.group(1))) {
                        browse(view, m.group(1));
                    }
                    return;
                }
            }
        }
        out.println("no link [" + text + "]");
    }

    private void browse(WebView view, String url) {
        WebViewClient client = client(view);
        for (int hop = 0; hop < 5; hop++) {
            out.println("web page " + url);
            client.onPageStarted(view, url, null);
            shadowOf(Looper.getMainLooper()).idle();
            if (!view.isAttachedToWindow() || !url.startsWith("http")) {
                return;
            }
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setInstanceFollowRedirects(false);
                int status = c.getResponseCode();
                String location = c.getHeaderField("Location");
                InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
                String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (status / 100 == 3 && location != null) {
                    url = location;
                    if (client.shouldOverrideUrlLoading(view, url)) {
                        return;
                    }
                    continue;
                }
                pages.put(view, body);
                addresses.put(view, url);
                client.onPageFinished(view, url);
            } catch (IOException e) {
                client.onReceivedError(view, WebViewClient.ERROR_CONNECT, String.valueOf(e), url);
            }
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
    }

    private static WebViewClient client(WebView view) {
        WebViewClient client = view.getWebViewClient();
        return client != null ? client : new WebViewClient();
    }

    private static List<WebView> webViews(List<View> roots) {
        List<WebView> found = new ArrayList<>();
        for (View root : roots) {
            collect(root, found);
        }
        return found;
    }

    private static void collect(View v, List<WebView> found) {
        if (v instanceof WebView) {
            found.add((WebView) v);
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }
}
