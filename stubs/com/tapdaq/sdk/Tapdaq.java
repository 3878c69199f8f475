// Stand-in for the Tapdaq ads SDK entry point (com.tapdaq.sdk.Tapdaq), which no registry serves.
// Plain: no ad network is reached; each call answers its listener at once, except that a rewarded video's load
// reports didLoad from the main looper afterwards, as a real load does (HomeFragment reloads inside didClose).
package com.tapdaq.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.listeners.TMInitListener;
import com.tapdaq.sdk.model.rewards.TDReward;

import java.util.HashSet;
import java.util.Set;

public class Tapdaq {
    private static final String DEFAULT_PLACEMENT = "default";
    private static final Tapdaq instance = new Tapdaq();

    private final Set<String> readyVideos = new HashSet<>();
    private final Set<String> readyRewardedVideos = new HashSet<>();
    private boolean autoReloadAds;

    public static Tapdaq getInstance() {
        return instance;
    }

    public void initialize(Activity activity, String appId, String clientKey, TapdaqConfig config, TMInitListener listener) {
        autoReloadAds = config != null && config.autoReloadAds;
        if (listener != null) listener.didInitialise();
    }

    public void loadVideo(Activity activity, TMAdListener listener) {
        loadVideo(activity, DEFAULT_PLACEMENT, listener);
    }

    public void loadVideo(Activity activity, String placement, TMAdListener listener) {
        readyVideos.add(placement);
        if (listener != null) listener.didLoad();
    }

    public boolean isVideoReady(Context context, String placement) {
        return readyVideos.contains(placement);
    }

    public void showVideo(Activity activity, String placement, TMAdListener listener) {
        if (!autoReloadAds) readyVideos.remove(placement);
        if (listener != null) {
            listener.didDisplay();
            listener.didClose();
        }
    }

    public void loadRewardedVideo(Activity activity, String placement, TMAdListener listener) {
        readyRewardedVideos.add(placement);
        if (listener != null) new Handler(Looper.getMainLooper()).post(listener::didLoad);
    }

    public boolean isRewardedVideoReady(Context context, String placement) {
        return readyRewardedVideos.contains(placement);
    }

    /** The reward's value is the run's setting {@code tapdaq.reward} (system property), 1 when unset. */
    public void showRewardedVideo(Activity activity, String placement, TMAdListener listener) {
        if (!autoReloadAds) readyRewardedVideos.remove(placement);
        if (listener != null) {
            listener.didDisplay();
            listener.didVerify(new TDReward(Integer.getInteger("tapdaq.reward", 1), true));
            listener.didClose();
        }
    }
}
