/*
 * Builds the ad SDK settings with fixed answers: user not age-restricted, not subject to GDPR,
 * consent given and automatic ad reloading on. The context constructor also tags the SDK with the
 * stored user's id.
 */
package app.ads;

import android.content.Context;

import app.prefs.ScratchPrefs;

import com.tapdaq.sdk.STATUS;
import com.tapdaq.sdk.TapdaqConfig;

public class AdsConfig extends TapdaqConfig {
    public AdsConfig(Context context) {
        setAgeRestrictedUserStatus(STATUS.FALSE);
        setAutoReloadAds(true);
        setUserSubjectToGDPR(STATUS.FALSE);
        setConsentStatus(STATUS.TRUE);
        if (context != null) {
            setUserId(ScratchPrefs.loadUser(context).userId);
        }
    }

    public AdsConfig() {
        setAgeRestrictedUserStatus(STATUS.FALSE);
        setAutoReloadAds(true);
        setUserSubjectToGDPR(STATUS.FALSE);
        setConsentStatus(STATUS.TRUE);
    }
}
