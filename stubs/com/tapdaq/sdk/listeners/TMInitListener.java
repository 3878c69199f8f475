// Stand-in for the Tapdaq SDK's initialisation callbacks (com.tapdaq.sdk.listeners.TMInitListener).
package com.tapdaq.sdk.listeners;

import com.tapdaq.sdk.common.TMAdError;

public class TMInitListener {
    public void didInitialise() {
    }

    public void didFailToInitialise(TMAdError error) {
    }
}
