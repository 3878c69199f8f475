// Stand-in for the Tapdaq SDK's verified reward (com.tapdaq.sdk.model.rewards.TDReward).
package com.tapdaq.sdk.model.rewards;

public class TDReward {
    private final int value;
    private final boolean valid;

    public TDReward(int value, boolean valid) {
        this.value = value;
        this.valid = valid;
    }

    public int getValue() {
        return value;
    }

    public boolean isValid() {
        return valid;
    }
}
