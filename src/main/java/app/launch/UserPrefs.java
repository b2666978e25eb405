/*
 * Stores the signed-in user's session and balances in the private "user_prefs" SharedPreferences
 * file, looked up afresh on every call. saveUser writes all fields in one edit, the getters read
 * each key with an empty string, zero or false as the default, and clearUser wipes the file.
 */
package app.launch;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvemex.supertheater.MintsApplication;
import com.ralvemex.supertheater.mvp.model.UserBean;

/**
 * The signed-in user, kept in SharedPreferences: the session token every request carries, the
 * user id, mobile, invitation code, the red-packet (coin) and gold (di) balances and two flags.
 */
public class UserPrefs {
    private static final UserPrefs INSTANCE = new UserPrefs();

    public static UserPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MintsApplication.getContext().getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    public void saveUser(UserBean user) {
        // A null user or one without a user message leaves the stored values untouched.
        if (user == null || user.getUserMsg() == null) return;
        UserBean.UserMsgBean msg = user.getUserMsg();
        // apply() writes to disk asynchronously, but later reads through SharedPreferences already
        // see the new values. An activiteFlag of 1 becomes newFlag true; any other value gives
        // false.
        prefs().edit()
                .putString("token", msg.getToken())
                .putString("userId", String.valueOf(msg.getPk_id()))
                .putString("mobile", msg.getMobile())
                .putString("codeId", msg.getIdcode())
                .putInt("redPkg", msg.getCoin())
                .putInt("yuanbao", msg.getDiamonds())
                .putBoolean("newFlag", msg.getActiviteFlag() == 1)
                .putBoolean("alipaySet", msg.isAlipaySet())
                .apply();
    }

    public void clearUser() {
        // Removes every key, so the getters fall back to their defaults, including an empty token.
        prefs().edit().clear().apply();
    }

    /** Never null: an empty string while nobody is signed in. */
    public String getTokenId() {
        return prefs().getString("token", "");
    }

    public String getUserId() {
        return prefs().getString("userId", "");
    }

    public String getMobile() {
        return prefs().getString("mobile", "");
    }

    public String getCodeId() {
        return prefs().getString("codeId", "");
    }

    public int getRedPkg() {
        return prefs().getInt("redPkg", 0);
    }

    public int getYuanbao() {
        return prefs().getInt("yuanbao", 0);
    }

    public boolean isNewFlag() {
        return prefs().getBoolean("newFlag", false);
    }

    public boolean isAlipaySet() {
        return prefs().getBoolean("alipaySet", false);
    }

    public void setAlipaySet(boolean alipaySet) {
        prefs().edit().putBoolean("alipaySet", alipaySet).apply();
    }
}
