/*
 * Stand-in for OkGo 2.x's PersistentCookieStore (com.lzy.okgo), which no registry serves: the
 * client's cookie jar, kept in SharedPreferences so that cookies last across starts.
 */
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Each cookie is stored as its Set-Cookie text under host|domain|path|name, so a repeat replaces
 * it; loads reparse all entries, keeping unexpired matches.
 */
public class PersistentCookieStore implements CookieJar {

    private final SharedPreferences preferences =
            OkGo.getContext().getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(url.host() + "|" + cookie.domain() + "|" + cookie.path() + "|" + cookie.name(), cookie.toString());
        }
        editor.commit();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            HttpUrl origin = HttpUrl.parse("http://" + entry.getKey().split("\\|")[0] + "/");
            Cookie cookie = Cookie.parse(origin, (String) entry.getValue());
            if (cookie != null && cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
