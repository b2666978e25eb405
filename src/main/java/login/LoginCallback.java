package login;

import java.util.HashMap;

/**
 * Result of a third-party sign-in through LoginApi: the platform's name and the user info it
 * returned (openid, unionid, nickname ...). The return value tells whether the callback consumed it.
 */
public interface LoginCallback {
    /**
     * platformName is p.getName() as LoginApi passes it, and res is the platform's map unchanged.
     */
    boolean onWxAuthComplete(String platformName, HashMap<String, Object> res);
}
