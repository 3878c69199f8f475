// Stand-in for the Tapdaq SDK's initialisation settings (com.tapdaq.sdk.TapdaqConfig); only auto-reload has an effect here.
package com.tapdaq.sdk;

public class TapdaqConfig {
    boolean autoReloadAds;

    public void setAgeRestrictedUserStatus(STATUS status) {
    }

    public void setAutoReloadAds(boolean autoReload) {
        autoReloadAds = autoReload;
    }

    public void setUserSubjectToGDPR(STATUS status) {
    }

    public void setConsentStatus(STATUS status) {
    }

    public void setUserId(String id) {
    }
}
