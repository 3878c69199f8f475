// Stand-in for the Tapdaq SDK's ad callbacks (com.tapdaq.sdk.listeners.TMAdListener); every callback does nothing by default.
package com.tapdaq.sdk.listeners;

import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.model.rewards.TDReward;

public class TMAdListener {
    public void didLoad() {
    }

    public void didFailToLoad(TMAdError error) {
    }

    public void didDisplay() {
    }

    public void didClose() {
    }

    public void didVerify(TDReward reward) {
    }
}
