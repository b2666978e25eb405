package app.launch;

import com.mob.MobSDK;

/**
 * Tells the sign-in SDK (MobTech ShareSDK) that the user has accepted the privacy policy; it
 * refuses to work before that.
 */
public class PrivacyPolicyHelper {
    public static final PrivacyPolicyHelper instance = new PrivacyPolicyHelper();

    public void submitPolicyGrant() {
        // This always reports consent as granted, so call it only after the user has agreed.
        MobSDK.submitPolicyGrantResult(true);
    }
}
