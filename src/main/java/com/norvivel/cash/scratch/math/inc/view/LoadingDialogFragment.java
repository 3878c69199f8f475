/*
 * Dialog fragment that shows a message, a banner ad and a progress bar driven by a countdown.
 * onCreate reads the message and duration from the arguments. onViewCreated loads the ad and
 * starts a LoadingCountdownTimer for that many seconds, and onDestroy releases the ad and cancels
 * the timer. The views come from a ButterKnife binding done in onCreateView, so they are null
 * before it runs.
 */
package com.norvivel.cash.scratch.math.inc.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.dialogs.LoadingCountdownTimer;

import com.norvivel.cash.scratch.math.R;
import com.tapdaq.sdk.TMBannerAdView;
import com.tapdaq.sdk.common.TMBannerAdSizes;
import com.tapdaq.sdk.listeners.TMAdListener;

import androidx.fragment.app.DialogFragment;

public class LoadingDialogFragment extends DialogFragment {

    // data
    public String message;
    /**
     * Duration in seconds taken from the time argument, 0 when absent; it is also the progress
     * bar's maximum.
     */
    public int timeSeconds;

    // listener
    public TMAdListener adListener = new TMAdListener() {};

    // views
    @BindView(R.id.adBanner)
    public TMBannerAdView adBannner;

    @BindView(R.id.message)
    public TextView mMessage;
    @BindView(R.id.progressBar)
    public ProgressBar mProgressBar;
    @BindView(R.id.progressBarText)
    public TextView mProgressBarText;

    // timer
    public CountDownTimer countDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate; without arguments, message stays null and timeSeconds stays
        // 0.
        if (getArguments() != null) {
            this.message = getArguments().getString("message");
            this.timeSeconds = getArguments().getInt("time");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_dialog_timer, container);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // adBannner is bound in onCreateView; the timer is cancelled so that its callbacks stop
        // once the fragment is gone.
        adBannner.destroy(adBannner.getContext());
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // The width is stretched to full screen in onStart, once the dialog window exists; the
        // height wraps the content.
        if (dialog != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Dialog dialog = getDialog();
        if (dialog != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The ad load and the timer start run each time the view is created.
        adBannner.load(getActivity(), TMBannerAdSizes.MEDIUM_RECT, adListener);
        this.mMessage.setText(message);
        this.mProgressBar.setMax(timeSeconds);

        // Total time is passed in milliseconds with a 50 ms tick; for example, 5 seconds gives
        // 5000 ms and about 100 ticks.
        this.countDownTimer = new LoadingCountdownTimer(this, timeSeconds * 1000, 50L);
        this.countDownTimer.start();
    }

}
