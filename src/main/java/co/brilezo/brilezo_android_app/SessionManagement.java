/*
 * Keeps the signed-in user in SharedPreferences: thirteen values stored by createLoginSession and
 * read back by getUserDetails. Without a stored user, checkLogin and logoutUser open AppLauncher,
 * which registers a new one.
 */
package co.brilezo.brilezo_android_app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManagement {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    private static final String PREF_NAME = "BrileZoSession";
    private static final String IS_LOGIN = "IsLoggedIn";

    /** Keys in the order createLoginSession takes its values. */
    private static final String[] KEYS = {"name", "email", "engine", "session", "paid", "limit", "time",
            "promo", "bing", "yahoo", "duck", "search_count", "account"};

    public SessionManagement(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void createLoginSession(String name, String email, String engine, String session, String paid,
                                   String limit, String time, String promo, String bing, String yahoo,
                                   String duck, String search_count, String account) {
        String[] values = {name, email, engine, session, paid, limit, time, promo, bing, yahoo, duck,
                search_count, account};
        editor.putBoolean(IS_LOGIN, true);
        for (int i = 0; i < KEYS.length; i++) {
            editor.putString(KEYS[i], values[i]);
        }
        editor.commit();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        for (String key : KEYS) {
            user.put(key, pref.getString(key, null));
        }
        return user;
    }

    /** Opens AppLauncher when nobody is logged in. */
    public void checkLogin() {
        if (!pref.getBoolean(IS_LOGIN, false)) {
            openLauncher();
        }
    }

    public void logoutUser() {
        editor.clear();
        editor.commit();
        openLauncher();
    }

    private void openLauncher() {
        Intent i = new Intent(_context, AppLauncher.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(i);
    }
}
