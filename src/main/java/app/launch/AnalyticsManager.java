package app.launch;

import com.ralvemex.supertheater.MintsApplication;
import com.ralvemex.supertheater.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import app.presenter.RiskPresenter;

/**
 * The app's reporting front. What carries money goes to the server through RiskPresenter: a shown
 * ad's ecpm (setProfile -> reportAdIncome, which stores AppConfig.ecpmId), a finished ad's reward
 * (setSuperProperties -> reportAddCoinMsg), a cash-out (trackEvent / trackAlipay -> risk check,
 * then addCashoutRequest), and a detected risk user (flush -> the risk tag). Page and session
 * events are only logged.
 */
public class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";
    /** The eventid the risk check carries for a cash-out. */
    private static final int EVENT_CASHOUT = 2;
    /**
     * Created lazily without a lock. The class keeps no state, so a second instance made by a race
     * behaves the same.
     */
    private static AnalyticsManager instance;

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    private RiskPresenter risk() {
        // A new presenter is bound to the application for every report; none is kept between
        // calls.
        RiskPresenter riskPresenter = new RiskPresenter();
        riskPresenter.bindApplication((MintsApplication) MintsApplication.getContext());
        return riskPresenter;
    }

    public void setProfile(Map<String, Object> adShow) {
        // Only with a session: the 401 to a report sent before the visitor login clears the user
        // that login saves meanwhile.
        if (UserPrefs.getInstance().getTokenId().isEmpty()) return;
        // Copied so the presenter gets its own map, untouched by later changes the caller makes.
        risk().fetchEcpmId(new HashMap<>(adShow));
    }

    /** A map with an ecpm is a shown ad's income; any other is a finished ad's reward. */
    public void setSuperProperties(Map<String, Object> reward) {
        // A reward map with an ecpm goes through setProfile, so it too is dropped without a token.
        if (reward.containsKey("ecpm")) {
            setProfile(reward);
        } else {
            risk().fetchUserCoins(new HashMap<>(reward));
        }
    }

    public void trackEvent(String unitId, String payType) {
        risk().checkRiskAndPay(EVENT_CASHOUT, unitId, payType);
    }

    public void trackAlipay(String unitId) {
        // "ALIPAY" is the payType sent with an Alipay cash-out.
        trackEvent(unitId, "ALIPAY");
    }

    public void flush() {
        risk().reportRiskScene();
    }

    public void trackPageExit() {
        LogUtils.logInfo(TAG, "trackPageExit");
    }

    public void reset() {
        LogUtils.logInfo(TAG, "reset");
    }
}
