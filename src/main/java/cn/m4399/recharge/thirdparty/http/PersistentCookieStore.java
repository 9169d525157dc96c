/*
 * Cookie store that keeps the session cookies in the app's shared preferences
 * ("m4399_rec_cookies"), so the captcha image and its check share one session across clients.
 */
package cn.m4399.recharge.thirdparty.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class PersistentCookieStore extends BasicCookieStore {
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("m4399_rec_cookies", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            Cookie cookie = decode(String.valueOf(e.getValue()));
            if (cookie != null) {
                super.addCookie(cookie);
            }
        }
        super.clearExpired(new Date());
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        super.addCookie(cookie);
        String key = cookie.getName() + "@" + cookie.getDomain();
        if (cookie.isExpired(new Date())) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, encode(cookie)).apply();
        }
    }

    @Override
    public synchronized void clear() {
        super.clear();
        prefs.edit().clear().apply();
    }

    private static String encode(Cookie c) {
        long expiry = c.getExpiryDate() == null ? 0 : c.getExpiryDate().getTime();
        return c.getName() + "\n" + c.getValue() + "\n" + c.getDomain() + "\n" + c.getPath() + "\n" + expiry;
    }

    private static Cookie decode(String text) {
        String[] f = text.split("\n", -1);
        if (f.length != 5) {
            return null;
        }
        BasicClientCookie c = new BasicClientCookie(f[0], f[1]);
        c.setDomain(f[2]);
        c.setPath(f[3]);
        long expiry = Long.parseLong(f[4]);
        if (expiry > 0) {
            c.setExpiryDate(new Date(expiry));
        }
        return c;
    }
}
